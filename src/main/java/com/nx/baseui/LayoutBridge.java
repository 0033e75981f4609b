/*
 * Runs floating UI pages that are built and driven by text requests. sendRequest posts a request
 * to the main thread and blocks until handleRequest parses it with WidgetData.parse, dispatches on
 * its numeric command to a create, apply, bind or query method, and writes a string reply into the
 * shared CallRequest. Pages live in a fixed array of FloatingPanel slots, and pageIndex names the
 * current one. Most commands act only on that page, finding widgets by tag and checking their
 * registered ViewType in the matching widgetTypes map before casting, while page-level commands
 * look pages up by name through pageIndexByName. User events flow the other way: listeners read a
 * function name stored in a view tag and report it through AssistNative.notifyCall.
 */
package com.nx.baseui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.nx.assist.AssistHelper;
import com.nx.assist.AssistNative;
import com.nx.assist.R;
import com.nx.baseui.ViewFactory.SpinnerItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click and spinner-selection listener, so one instance handles events for every
 * widget it wires up, and the singleton from getInstance holds all page state.
 */
public class LayoutBridge implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Reports text edits of one EditText. It is attached when the edit text is created, but it
	 * stays silent until bindChangeListener stores a function name under tagChange; an empty
	 * widget name or function name also suppresses the call.
	 */
	private class EditTextWatcher implements TextWatcher {
		private EditText editText;
		private String widgetName;

		public EditTextWatcher(EditText editText, String widgetName) {
			this.widgetName = widgetName;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			Object tag = this.editText.getTag(R.id.tagChange);
			if (!TextUtils.isEmpty(this.widgetName) && tag != null) {
				String functionName = (String) tag;
				if (!TextUtils.isEmpty(functionName)) {
					// Mode 1 is the value onItemSelected also passes for change events, while
					// clicks use 2.
					AssistNative.notifyCall(this.widgetName, functionName, 1);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * Hand-off record between the thread in sendRequest and the main thread. request is written
	 * before posting; response and done are written inside synchronized(cb) before notify, so done
	 * lets the waiting side skip the wait when the reply is already in.
	 */
	class CallRequest {
		String request;
		String response;
		boolean done;

		private CallRequest() {
		}
	}

	/**
	 * Created lazily by getInstance; reset clears its pages rather than replacing it.
	 */
	private static LayoutBridge instance = null;
	/**
	 * Last widget id handed out; nextId increments before returning, so the first id is 2.
	 */
	private int idCounter = 1;
	/**
	 * Page slots. openPage increments pageIndex before storing, so it never fills slot 0 and the
	 * first page lands in slot 1. Closed pages are dismissed but keep their slot until reset.
	 */
	public FloatingPanel[] pages = new FloatingPanel[32];
	/**
	 * Slot of the page that widget commands act on; openPage moves it up, and closing the current
	 * page moves it down.
	 */
	public int pageIndex = 0;
	private ViewFactory viewFactory;

	/**
	 * Per-slot map from widget id to its ViewType, created by openPage alongside the page. Setters
	 * and getters consult it to decide which cast is valid, and exportState and importState
	 * iterate it.
	 */
	private HashMap[] widgetTypes = new HashMap[32];

	/**
	 * Page name to slot; reopening a name points it at the new slot.
	 */
	HashMap<String, Integer> pageIndexByName = new HashMap<String, Integer>();
	/**
	 * Main-looper handler, so posted request handling and dismissAll run on the UI thread.
	 */
	private Handler handler = null;

	public static LayoutBridge getInstance() {
		if (instance == null)
			instance = new LayoutBridge();
		return instance;
	}

	/**
	 * The factory is built once here from AssistHelper's context and reused for every page and
	 * widget.
	 */
	protected LayoutBridge() {
		super();
		this.handler = new Handler(Looper.getMainLooper());
		this.viewFactory = ViewFactory.create(AssistHelper.getContext());
	}

	/**
	 * An id naming a page sets that page's content background, and parse failures are reported as
	 * false; even this path requires a current page. Any other id is looked up as a widget of the
	 * current page. Buttons get a rounded GradientDrawable with a 5 dp corner radius, spinners
	 * keep their own background, and other widgets take a flat color.
	 */
	private boolean applyBackground(WidgetData data) {
		if (pages[pageIndex] == null) {
			return false;
		}

		String id = data.id;
		String colorText = data.background;
		if (pageIndexByName.get(id) != null) {
			try {
				int color = AssistHelper.parseColor(colorText);
				int index = pageIndexByName.get(data.id);
				pages[index].setContentBackgroundColor(color);
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			View view = pages[pageIndex].findViewByTag(id);
			if (view == null) {
				return false;
			}
			int color = AssistHelper.parseColor(colorText);
			if (widgetTypes[pageIndex].get(id) == ViewType.BUTTON) {
				GradientDrawable shape = new GradientDrawable();
				shape.setColor(color);
				shape.setCornerRadius(dpToPx(5));
				view.setBackground(shape);
			} else if (widgetTypes[pageIndex].get(id) == ViewType.SPINNER) {
				// spinners keep their own background
			} else {
				view.setBackgroundColor(color);
			}
			
			if (widgetTypes[pageIndex].get(id) == ViewType.TEXT_VIEW
					|| widgetTypes[pageIndex].get(id) == ViewType.EDIT_TEXT) {
				view.setBackgroundColor(color);
			}
		}

		return true;
	}

	/**
	 * Scales by densityDpi over the 160 dpi baseline and truncates: 5 dp at 480 dpi gives 5 * 3.0
	 * = 15 px, and at 240 dpi 7.5 truncates to 7.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = AssistHelper.getContext().getResources()
				.getDisplayMetrics();
		return (int) (dp * (displayMetrics.densityDpi / 160f));
	}

	/**
	 * The widget's params must be LinearLayout.LayoutParams for the cast to succeed; data.gravity
	 * sets the layout gravity within the parent, not the text gravity.
	 */
	private boolean applyGravity(WidgetData data) {
		if (this.pages[pageIndex] == null) {
			return false;
		}
		View view = this.pages[pageIndex].findViewByTag(data.childId);
		if (view == null) {
			return false;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.gravity = data.gravity;
		view.setLayoutParams(lp);
		return true;
	}

	/**
	 * data.selected carries the input type flags here. Widgets not registered as EDIT_TEXT report
	 * false and are left unchanged.
	 */
	private boolean applyInputType(WidgetData data) {
		if (this.pages[pageIndex] == null) {
			return false;
		}
		String id = data.childId;
		View view = this.pages[pageIndex].findViewByTag(id);
		if (view == null) {
			return false;
		}
		if (widgetTypes[pageIndex].get(id) != ViewType.EDIT_TEXT) {
			return false;
		}
		EditText editText = (EditText) view;
		editText.setInputType(data.selected);
		return true;
	}

	/**
	 * Values go straight to setPadding, which takes pixels, so no dp conversion happens here.
	 */
	private boolean applyPadding(WidgetData data) {
		if (this.pages[pageIndex] == null) {
			return false;
		}
		View view = this.pages[pageIndex].findViewByTag(data.childId);
		if (view == null) {
			return false;
		}
		view.setPadding(data.left, data.top, data.right, data.bottom);
		return true;
	}

	/**
	 * Unlike most setters, this does not depend on the current page, so any page known by name can
	 * be recolored.
	 */
	private boolean applyPageColor(WidgetData data) {
		String id = data.id;
		String colorText = data.background;
		Integer index = pageIndexByName.get(id);
		if (index == null) {
			return false;
		}
		int color = AssistHelper.parseColor(colorText);
		pages[index].setBackgroundColorForPage(color);
		return true;
	}

	/**
	 * Each command case acts only when the widget's registered type matches, and a mismatch breaks
	 * out to false. Most cases replace the layout params with fresh LinearLayout.LayoutParams of
	 * data.width by data.height. The spinner, check box, radio group and image cases edit the
	 * existing params instead. Commands 286 and 278 apply to any type.
	 */
	private boolean applyProperty(WidgetData data) {
		if (this.pages[pageIndex] == null) {
			return false;
		}
		String id = data.childId;

		View view = this.pages[pageIndex].findViewByTag(id);
		if (view == null) {
			return false;
		}
		switch (data.command) {
		case 294: {
			if (widgetTypes[pageIndex].get(id) == ViewType.BUTTON) {
				Button b1 = (Button) view;
				b1.setText(data.text);
				b1.setLayoutParams(new LinearLayout.LayoutParams(data.width,
						data.height));
				return true;
			}
			break;
		}
		case 271: {
			if (widgetTypes[pageIndex].get(id) == ViewType.TEXT_VIEW) {
				TextView text1 = (TextView) view;
				text1.setText(data.text);
				text1.setLayoutParams(new LinearLayout.LayoutParams(data.width,
						data.height));
				return true;
			}
			break;
		}
		case 272: {
			if (widgetTypes[pageIndex].get(id) == ViewType.EDIT_TEXT) {
				EditText text2 = (EditText) view;
				text2.setText(data.text);
				text2.setLayoutParams(new LinearLayout.LayoutParams(data.width,
						data.height));
				return true;
			}
			break;
		}
		case 274: {
			if (widgetTypes[pageIndex].get(id) == ViewType.CHECK_BOX) {
				CheckBox chk = (CheckBox) view;
				chk.setChecked(data.checked);
				chk.setText(data.text);
				chk.getLayoutParams().width = data.width;
				chk.getLayoutParams().height = data.height;
				return true;
			}
			break;
		}
		case 273: {
			if (widgetTypes[pageIndex].get(id) == ViewType.SPINNER) {
				Spinner spin = (Spinner) view;
				ViewGroup.LayoutParams layoutParams = spin.getLayoutParams();
				if (layoutParams != null) {
					int lpw = data.width;
					int lph = data.height;
					// Values below -2 are clamped to -2, the WRAP_CONTENT constant, so a width of
					// -7 becomes -2. MATCH_PARENT (-1) and positive pixel sizes pass through.
					if (lph < -2) {
						lph = -2;
					}
					if (lpw < -2) {
						lpw = -2;
					}
					layoutParams.width = lpw;
					layoutParams.height = lph;
					spin.setLayoutParams(layoutParams);
				}

				List<SpinnerItem> items = new ArrayList<SpinnerItem>();
				for (int i = 0; i < data.options.size(); i++) {
					SpinnerItem item = new SpinnerItem();
					// Each option gets the same default label color; applyTextColor can later
					// change one item's color.
					item.color = 0xFF333333;
					item.label = data.options.get(i);
					items.add(item);
				}
				ViewFactory.SpinnerItemAdapter adapter = new ViewFactory.SpinnerItemAdapter(
						spin.getContext(), items);
				spin.setAdapter(adapter);
				int selIndex = 0;
				// Only the upper bound is checked. With 3 options a selected of 5 falls back to 0,
				// while a negative value passes through unchanged.
				if (data.selected < adapter.getCount()) {
					selIndex = data.selected;
				}

				// The intended index is recorded in tagSpinner before the layout listener is
				// registered. exportState, exportStateToFile and getValue read this tag in
				// preference to the spinner's own position.
				spin.setTag(R.id.tagSpinner, Integer.valueOf(selIndex));

				spin.getViewTreeObserver().addOnGlobalLayoutListener(
						new SpinnerTagResetListener(this, spin, selIndex));

				return true;
			}
			break;
		}
		case 275: {
			if (widgetTypes[pageIndex].get(id) == ViewType.RADIIO_GROUP) {
				RadioGroup radioGroup = (RadioGroup) view;

				// data.checked doubles as the orientation switch: true lays the buttons out
				// horizontally.
				if (data.checked) {
					radioGroup.setOrientation(LinearLayout.HORIZONTAL);
				} else {
					radioGroup.setOrientation(LinearLayout.VERTICAL);
				}
				// Resets the group's checked id to -1 before the old buttons are removed, so
				// getCheckedRadioButtonId does not report an id left over from the previous
				// options.
				radioGroup.clearCheck();
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
				lp.width = data.width;
				lp.height = data.height;
				radioGroup.setLayoutParams(lp);
				radioGroup.removeAllViews();
				LayoutInflater inflater = LayoutInflater.from(AssistHelper
						.getContext());
				List<String> options = data.options;
				for (int i = 0; i < options.size(); i++) {
					RadioButton radioButton = (RadioButton) inflater.inflate(
							R.layout.ui_radio_button, null);

					// Button ids are set to their positions (0, 1, 2, ...). This lets findViewById
					// and check treat data.selected as a position here and in applyText,
					// applyTextColor, getText and importState.
					radioButton.setId(i);
					radioButton.setText(options.get(i));
					radioButton.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					radioButton.setPadding(0, dpToPx(5), 0, dpToPx(5));
					Drawable icon = AssistHelper.getContext().getResources()
							.getDrawable(R.drawable.selector_radio_button);
					// Bounds are 50 by 50 raw pixels, not scaled by density.
					icon.setBounds(0, 0, 50, 50);
					radioButton.setCompoundDrawables(icon, null, null, null);
					radioGroup.addView(radioButton);
				}
				int idx = 0;
				// Out-of-range selections fall back to the first button. Only the upper bound is
				// checked, and a negative value finds no button, so nothing is checked.
				if (data.selected < radioGroup.getChildCount()) {
					idx = data.selected;
				}
				RadioButton radioButton = (RadioButton) radioGroup.findViewById(idx);
				if (radioButton != null) {
					radioButton.setChecked(true);
				}

				return true;
			}
			break;
		}
		case 269: {
			if (widgetTypes[pageIndex].get(id) == ViewType.WEB_VIEW) {
				String url = data.url;
				if (!(url.startsWith("file:///") || url.startsWith("http://") || url
						.startsWith("https://"))) {
					url = "http://" + url;
				}
				// Any failure while loading or resizing is swallowed, and the command still
				// reports true.
				try {
					X5WebView wv = (X5WebView) view;
					wv.loadUrl(url);
					wv.setLayoutParams(new LinearLayout.LayoutParams(data.width,
							data.height));
				} catch (Exception e) {
				}
				return true;
			}
			break;
		}
		case 270: {
			if (widgetTypes[pageIndex].get(id) == ViewType.IMAGE_VIEW) {
				ImageView image = (ImageView) view;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
				lp.width = data.width;
				lp.height = data.height;
				image.setLayoutParams(lp);
				image.setImageURI(Uri.fromFile(new File(data.path)));
				return true;
			}
			break;
		}
		case 296: {
			if (widgetTypes[pageIndex].get(id) == ViewType.LINE) {
				LinearLayout line = (LinearLayout) view;
				line.setLayoutParams(new LinearLayout.LayoutParams(data.width,
						data.height));
				return true;
			}
			break;
		}
		case 286: {
			// Edit texts toggle focusability instead of enabled state, so they stay enabled but
			// cannot take focus; checkEnabled reads isFocusable for them to match.
			if (widgetTypes[pageIndex].get(id) != ViewType.RADIIO_GROUP) {
				if (widgetTypes[pageIndex].get(id) != ViewType.EDIT_TEXT) {
					view.setEnabled(data.enabled);
					return true;
				} else {
					EditText et2 = (EditText) view;
					et2.setFocusable(data.enabled);
					et2.setFocusableInTouchMode(data.enabled);
					return true;
				}
			} else {
				// Enabling a ViewGroup does not reach its children, so each radio button is set as
				// well.
				view.setEnabled(data.enabled);
				RadioGroup radioGroup = (RadioGroup) view;
				for (int idx = 0; idx < radioGroup.getChildCount(); idx++) {
					radioGroup.getChildAt(idx).setEnabled(data.enabled);
				}

				return true;
			}
		}

		case 278: {
			// 2 = invisible, 3 = gone, anything else = visible
			switch (data.visible) {
			case 2:
				view.setVisibility(View.INVISIBLE);
				break;
			case 3:
				view.setVisibility(View.GONE);
				break;
			default:
				view.setVisibility(View.VISIBLE);
				break;
			}
			return true;
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * Routes the text by registered type. A radio group renames only the button whose id equals
	 * data.selected. A spinner rebuilds its adapter from the current items, with the label at
	 * data.selected replaced. Unregistered or unsupported types report false.
	 */
	private boolean applyText(WidgetData data) {
		if (this.pages[pageIndex] == null) {
			return false;
		}
		String id = data.childId;
		String text = data.text;
		View view = this.pages[pageIndex].findViewByTag(id);
		if (view == null) {
			return false;
		}
		if (widgetTypes[pageIndex].get(id) == null) {
			return false;
		}

		switch ((ViewType) widgetTypes[pageIndex].get(id)) {
		case BUTTON: {
			Button b1 = (Button) view;
			b1.setText(text);
			break;
		}
		case TEXT_VIEW: {
			TextView text1 = (TextView) view;
			text1.setText(text);
			break;
		}
		case EDIT_TEXT: {
			EditText et1 = (EditText) view;
			et1.setText(text);
			break;
		}
		case RADIIO_GROUP: {
			RadioGroup radioGroup = (RadioGroup) view;
			RadioButton radioButton = (RadioButton) radioGroup
					.findViewById(data.selected);
			if (radioButton != null) {
				radioButton.setText(text);
			} else {
				return false;
			}
			break;
		}
		case CHECK_BOX: {
			CheckBox chk = (CheckBox) view;
			chk.setText(text);
			break;
		}
		case SPINNER: {
			Spinner spinner = (Spinner) view;
			// tagSpinner is not updated here, so exported state keeps the last index recorded by
			// applyProperty or importState.
			if (data.selected < spinner.getCount()) {
				SpinnerAdapter adapter = spinner.getAdapter();
				List<SpinnerItem> items = new ArrayList<SpinnerItem>();
				for (int idx = 0; idx < adapter.getCount(); idx++) {
					SpinnerItem item = (SpinnerItem) adapter.getItem(idx);
					if (idx == data.selected) {
						item.label = text;
					}
					items.add(item);
				}
				ArrayAdapter<SpinnerItem> arrayAdapter = new ViewFactory.SpinnerItemAdapter(
						AssistHelper.getContext(), items);
				spinner.setAdapter(arrayAdapter);
				arrayAdapter.notifyDataSetChanged();
			} else {
				return false;
			}
			break;
		}
		default:
			return false;
		}
		return true;
	}

	/**
	 * The color comes from data.background, as in applyBackground. An id naming a page recolors
	 * that page's title. Otherwise the widget on the current page is matched by type, and a radio
	 * group recolors only the button whose id equals data.selected.
	 */
	private boolean applyTextColor(WidgetData data) {
		if (this.pages[pageIndex] == null) {
			return false;
		}
		String id = data.childId;
		String colorText = data.background;

		int color = AssistHelper.parseColor(colorText);
		if (pageIndexByName.get(id) != null) {
			int index = pageIndexByName.get(id);
			pages[index].setTitleColor(color);
			return true;
		} else {
			View view = this.pages[pageIndex].findViewByTag(id);
			if (view == null) {
				return false;
			}
			if (widgetTypes[pageIndex].get(id) == null) {
				return false;
			}

			switch ((ViewType) widgetTypes[pageIndex].get(id)) {
			case BUTTON:
			case TEXT_VIEW:
			case EDIT_TEXT: {
				TextView tv = (TextView) view;
				tv.setTextColor(color);
				break;
			}
			case RADIIO_GROUP: {
				RadioGroup radioGroup = (RadioGroup) view;
				RadioButton radioButton = (RadioButton) radioGroup
						.findViewById(data.selected);
				if (radioButton != null) {
					radioButton.setTextColor(color);
				} else {
					return false;
				}
				break;
			}
			case CHECK_BOX: {
				CheckBox chk = (CheckBox) view;
				chk.setTextColor(color);
				break;
			}
			case SPINNER: {
				// Both bounds are checked here. The item's color is changed on the existing
				// adapter and notifyDataSetChanged redraws it; any failure is logged and still
				// reported as true.
				if (data.selected < 0
						|| data.selected >= ((Spinner) view).getCount()) {
					return false;
				}
				try {
					ViewFactory.SpinnerItemAdapter sia = (ViewFactory.SpinnerItemAdapter) ((Spinner) view)
							.getAdapter();
					SpinnerItem si = sia.getItem(data.selected);
					si.color = color;
					sia.notifyDataSetChanged();
				} catch (Exception e) {
					Log.i("NX", e.toString());
				}
				break;
			}
			default:
				return false;
			}
		}
		return true;
	}

	/**
	 * Sizes are in sp, and a negative size falls back to 14. An id that names an existing page
	 * reports false. Radio groups apply the size to every button, not to one selected button.
	 */
	private boolean applyTextSize(WidgetData data) {
		if (this.pages[pageIndex] == null) {
			return false;
		}
		String id = data.childId;
		int size = data.textSize;
		if (size < 0) {
			size = 14;
		}

		if (pageIndexByName.get(id) != null) {
			int index = pageIndexByName.get(data.childId);
			if (pages[index] != null) {
				return false;
			}
		}
		View view = this.pages[pageIndex].findViewByTag(id);
		if (view == null) {
			return false;
		}
		if (widgetTypes[pageIndex].get(id) == null) {
			return false;
		}

		switch ((ViewType) widgetTypes[pageIndex].get(id)) {
		case BUTTON:
		case TEXT_VIEW:
		case EDIT_TEXT: {
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			break;
		}
		case RADIIO_GROUP: {
			RadioGroup radioGroup = (RadioGroup) view;
			for (int idx = 0; idx < radioGroup.getChildCount(); idx++) {
				RadioButton radioButton = (RadioButton) radioGroup.getChildAt(idx);
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			break;
		}
		case CHECK_BOX: {
			CheckBox chk = (CheckBox) view;
			chk.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			break;
		}
		default:
			return false;
		}
		return true;
	}

	/**
	 * Stores the function name under tagChange for every widget type, then attaches a listener
	 * where the type needs one. Spinners get this class as selection listener, and its
	 * onItemSelected reads the same tag. Returns true even for types with no change listener.
	 */
	private boolean bindChangeListener(WidgetData data) {
		if (this.pages[pageIndex] == null) {
			return false;
		}
		String id = data.childId;
		View view = this.pages[pageIndex].findViewByTag(id);
		if (view == null) {
			return false;
		}
		ViewType viewType = (ViewType) widgetTypes[pageIndex].get(id);
		String functionName = data.text;
		view.setTag(R.id.tagChange, functionName);
		if (viewType == ViewType.EDIT_TEXT) {
			// edit texts report changes through their EditTextWatcher
		} else if (viewType == ViewType.CHECK_BOX) {
			CheckBox chk = (CheckBox) view;
			chk.setOnCheckedChangeListener(new CompoundButtonCheckListener(this));
		} else if (viewType == ViewType.RADIIO_GROUP) {
			RadioGroup radioGroup = (RadioGroup) view;
			radioGroup
					.setOnCheckedChangeListener(new RadioGroupCheckListener(
							this));
		} else if (viewType == ViewType.SPINNER) {
			Spinner spinner = (Spinner) view;
			spinner.setOnItemSelectedListener(this);
		}
		return true;
	}

	/**
	 * The function name goes in tagClick and this instance becomes the click listener; onClick
	 * reports the name together with the view's default tag. Any view type qualifies, and
	 * rebinding replaces the stored name.
	 */
	private boolean bindClick(WidgetData data) {
		if (this.pages[pageIndex] == null) {
			return false;
		}
		String id = data.childId;
		String functionName = data.text;
		View view = this.pages[pageIndex].findViewByTag(id);
		if (view == null) {
			return false;
		}
		view.setTag(R.id.tagClick, functionName);
		view.setOnClickListener(this);
		return true;
	}

	/**
	 * Only X5WebView widgets get the tag. Other views that are found are left alone, yet the
	 * command still reports true.
	 */
	private boolean bindJsCall(WidgetData data) {
		if (this.pages[pageIndex] == null) {
			return false;
		}
		String id = data.childId;
		String functionName = data.text;
		View view = this.pages[pageIndex].findViewByTag(id);
		if (view == null) {
			return false;
		}
		if (view instanceof X5WebView) {
			view.setTag(R.id.tagJsCallLua, functionName);
		}
		return true;
	}

	/**
	 * winId and groupId are passed through to the current page. Any exception is swallowed, so the
	 * result only says whether a current page existed, and handleRequest ignores it and replies
	 * true.
	 */
	private boolean setGroupVisibility(String winId, String groupId, int visibility) {
		boolean ret = false;

		if (this.pages[pageIndex] != null) {
			try {
				this.pages[pageIndex].setGroupVisibility(winId, groupId,
						visibility);
			} catch (Exception e) {

			}
			ret = true;
		}

		return ret;
	}

	/**
	 * Sets the named page's title from data.text and reports true once the name is known, even if
	 * setTitle throws.
	 */
	private boolean callPageMethod(WidgetData data) {
		if (pageIndexByName.get(data.id) == null) {
			return false;
		}
		try {
			pages[pageIndexByName.get(data.id)].setTitle(data.text);
		} catch (Exception e) {

		}

		return true;
	}

	/**
	 * Edit texts are judged by focusability, matching how command 286 disables them; other views
	 * are judged by isEnabled. A missing page or view reads as false.
	 */
	private boolean checkEnabled(WidgetData data) {
		if (this.pages[pageIndex] == null) {
			return false;
		}
		View view = this.pages[pageIndex].findViewByTag(data.childId);
		if (view == null) {
			return false;
		}
		boolean ret = view.isEnabled();
		if (widgetTypes[pageIndex].get(data.childId) == ViewType.EDIT_TEXT) {
			EditText et = (EditText) view;
			ret = et.isFocusable();
		}
		return ret;
	}

	/**
	 * 关闭界面
	 */
	boolean closePage(String winId) {
		Log.i("NX", "doCloseLayout:" + winId);
		// Unknown names and pages already hidden report false. The page is dismissed, but its
		// slot, name entry and widget map remain, and handleRequest replies true either way.
		if (pageIndexByName.get(winId) == null) {
			return false;
		}

		if (!pages[pageIndexByName.get(winId)].isShowing()) {
			return false;
		}
		pages[pageIndexByName.get(winId)].dismiss();
		// The Integer from the map is unboxed, so this compares values. Only closing the current
		// page moves pageIndex: it steps down to the nearest lower slot holding a page, stopping
		// at 0. With pages in slots 1 to 3 and slot 3 current, closing it leaves slot 2 current
		// even if slot 2 was closed earlier, because dismissed pages keep their slots.
		if (pageIndexByName.get(winId) == pageIndex) {
			pageIndex--;
			while (pageIndex > 0 && pages[pageIndex] == null) {
				pageIndex--;
			}
			if (pageIndex < 0) {
				pageIndex = 0;
			}
		}
		return true;
	}


	/**
	 * 创建界面
	 */
	private void openPage(String winId, int width, int height) {
		// Each call takes the next slot, even for a name already in use. The name then points to
		// the new slot and the older page stays where it was. The click and back listeners are
		// given the page name.
		pageIndex++;
		pages[pageIndex] = this.viewFactory.createPanel(winId, width, height);
		pageIndexByName.put(winId, Integer.valueOf(pageIndex));
		widgetTypes[pageIndex] = new HashMap<String, ViewType>();
		this.pages[pageIndex].setClickListener(new ButtonClickListener(this,
				winId));
		this.pages[pageIndex].setBackListener(new ExitClickListener(this, winId));
	}

	/**
	 * handleRequest passes data.id here, not childId. Page names are rejected; only a registered
	 * widget of the current page is stretched, with -1 (MATCH_PARENT) for both dimensions.
	 */
	private boolean fillParent(String id) {
		if (this.pages[pageIndex] == null) {
			return false;
		}
		Integer index = pageIndexByName.get(id);
		if (index != null) {
			return false;
		}
		if (widgetTypes[pageIndex].get(id) == null) {
			return false;
		}
		View view = this.pages[pageIndex].findViewByTag(id);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.width = -1;
		lp.height = -1;
		view.setLayoutParams(lp);
		return true;
	}

	/**
	 * Builds a JSON object of the current page's registered widgets, keyed by id. It holds text
	 * for text-bearing types, a boolean for check boxes, the checked button id for radio groups
	 * (-1 when none) and the intended index for spinners. Types matching no branch are left out,
	 * and an absent current page gives an empty string.
	 */
	private String exportState() throws JSONException, IOException {
		JSONObject jsonObject = null;
		if (this.pages[pageIndex] != null) {
			jsonObject = new JSONObject();
			for (Iterator<Map.Entry<String, ViewType>> it = widgetTypes[pageIndex]
					.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, ViewType> item = it.next();
				String key = item.getKey();
				ViewType viewType = item.getValue();
				int keyInt = viewType.ordinal();
				// Relies on the ViewType declaration order: every constant declared at or before
				// BUTTON is read as a TextView.
				if (keyInt <= ViewType.BUTTON.ordinal()) {
					jsonObject.put(
							key,
							((TextView) this.pages[pageIndex]
									.findViewByTag(key)).getText().toString());
				} else if (keyInt == ViewType.CHECK_BOX.ordinal()) {
					jsonObject
							.put(key,
									((CheckBox) this.pages[pageIndex]
											.findViewByTag(key)).isChecked());
				} else if (keyInt == ViewType.RADIIO_GROUP.ordinal()) {
					jsonObject.put(
							key,
							((RadioGroup) this.pages[pageIndex]
									.findViewByTag(key))
									.getCheckedRadioButtonId());
				} else if (keyInt == ViewType.SPINNER.ordinal()) {
					Spinner spinner = (Spinner) this.pages[pageIndex]
							.findViewByTag(key);
					int current;
					// tagSpinner, when set, takes precedence over getSelectedItemPosition because
					// it holds the index last requested through applyProperty or importState.
					if (spinner.getTag(R.id.tagSpinner) != null) {
						current = ((Integer) spinner
								.getTag(R.id.tagSpinner)).intValue();
					} else {
						current = spinner.getSelectedItemPosition();
					}
					jsonObject.put(key, current);
				}
			}
		}
		return (jsonObject == null) ? "" : jsonObject.toString();
	}

	/**
	 * 导出到文件
	 */
	private void exportStateToFile(String path) throws JSONException,
			IOException {
		// Builds the same JSON as exportState but skips a spinner id whose view is not found. With
		// no current page, no file is written. importState reads this format back.
		if (this.pages[pageIndex] != null) {
			JSONObject jsonObject = new JSONObject();
			for (Iterator<Map.Entry<String, ViewType>> it = widgetTypes[pageIndex]
					.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, ViewType> item = it.next();
				String key = item.getKey();
				ViewType viewType = item.getValue();
				int keyInt = viewType.ordinal();
				if (keyInt <= ViewType.BUTTON.ordinal()) {
					jsonObject.put(
							key,
							((TextView) this.pages[pageIndex]
									.findViewByTag(key)).getText().toString());
				} else if (keyInt == ViewType.CHECK_BOX.ordinal()) {
					jsonObject
							.put(key,
									((CheckBox) this.pages[pageIndex]
											.findViewByTag(key)).isChecked());
				} else if (keyInt == ViewType.RADIIO_GROUP.ordinal()) {
					jsonObject.put(
							key,
							((RadioGroup) this.pages[pageIndex]
									.findViewByTag(key))
									.getCheckedRadioButtonId());
				} else if (keyInt == ViewType.SPINNER.ordinal()) {
					Spinner spinner = (Spinner) this.pages[pageIndex]
							.findViewByTag(key);
					if (spinner != null) {
						int current;
						if (spinner.getTag(R.id.tagSpinner) != null) {
							current = ((Integer) spinner
									.getTag(R.id.tagSpinner)).intValue();
						} else {
							current = spinner.getSelectedItemPosition();
						}
						Log.i("NX", "pos=>" + current);
						jsonObject.put(key, current);
					}
				}

			}
			// The two-argument writeStringToFile uses the platform default charset and replaces
			// any existing file.
			FileUtils.writeStringToFile(new File(path), jsonObject.toString());
		}
	}

	/**
	 * Only posts work to the main thread and returns at once; unlike sendRequest, it does not
	 * wait.
	 */
	public void dismissAll() {
		this.handler.post(new DeferredRefreshRunnable(this));
	}

	/**
	 * 获取TextColor
	 */
	private int getTextColor(WidgetData data) {
		// Reads the color from the widget's paint; radio groups look up the button whose id equals
		// data.selected. Missing or unsupported widgets, spinners included, give 0. handleRequest
		// formats the result as hex of the int's bits, so 0xFF333333 becomes ff333333.
		if (this.pages[pageIndex] == null) {
			return 0;
		}
		String id = data.childId;
		if (widgetTypes[pageIndex].get(id) == null) {
			return 0;
		}

		int color = 0;
		switch ((ViewType) widgetTypes[pageIndex].get(id)) {
		case CHECK_BOX: {
			CheckBox chk = (CheckBox) this.pages[pageIndex]
					.findViewByTag(id);
			color = chk.getPaint().getColor();
			break;
		}
		case RADIIO_GROUP: {
			RadioGroup radioGroup = (RadioGroup) this.pages[pageIndex]
					.findViewByTag(id);
			RadioButton radioButton = (RadioButton) radioGroup
					.findViewById(data.selected);
			if (radioButton != null) {
				color = radioButton.getPaint().getColor();
			} else {
				return 0;
			}
			break;
		}
		case BUTTON:
		case TEXT_VIEW:
		case EDIT_TEXT: {
			TextView tv = (TextView) this.pages[pageIndex].findViewByTag(id);
			color = tv.getPaint().getColor();
			break;
		}
		default:
			return 0;
		}

		return color;
	}

	/**
	 * 获取Text
	 */
	private String getText(WidgetData data) {
		// A missing page, an unregistered id or a spinner index at or past the count gives an
		// empty string. A radio group with no button of id data.selected gives the literal string
		// "false".
		if (this.pages[pageIndex] == null) {
			return "";
		}
		String id = data.childId;
		if (widgetTypes[pageIndex].get(id) == null) {
			return "";
		}

		String text = "";
		switch ((ViewType) widgetTypes[pageIndex].get(id)) {
		case CHECK_BOX: {
			CheckBox chk = (CheckBox) this.pages[pageIndex]
					.findViewByTag(id);
			text = chk.getText().toString();
			break;
		}
		case RADIIO_GROUP: {
			RadioGroup radioGroup = (RadioGroup) this.pages[pageIndex]
					.findViewByTag(id);
			RadioButton radioButton = (RadioButton) radioGroup
					.findViewById(data.selected);
			if (radioButton != null) {
				text = radioButton.getText().toString();
			} else {
				return "false";
			}
			break;
		}
		case SPINNER: {
			Spinner spinner = (Spinner) this.pages[pageIndex]
					.findViewByTag(id);
			if (data.selected < spinner.getCount()) {
				text = ((SpinnerItem) spinner
						.getItemAtPosition(data.selected)).label;
			} else {
				return "";
			}
			break;
		}
		case BUTTON:
		case TEXT_VIEW:
		case EDIT_TEXT: {
			TextView tv = (TextView) this.pages[pageIndex].findViewByTag(id);
			text = tv.getText().toString();
			break;
		}
		default:
			return "";
		}

		return text;
	}

	/**
	 * 获取当前值
	 */
	private String getValue(WidgetData data) {
		if (this.pages[pageIndex] == null) {
			return "S";
		}
		String id = data.childId;
		if (widgetTypes[pageIndex].get(id) == null) {
			return "S";
		}

		String backStr = "S";
		switch ((ViewType) widgetTypes[pageIndex].get(id)) {
		case CHECK_BOX:
			CheckBox chk = (CheckBox) this.pages[pageIndex]
					.findViewByTag(id);
			backStr = "B" + Boolean.toString(chk.isChecked());
			break;
		case RADIIO_GROUP:
			RadioGroup radioGroup = (RadioGroup) this.pages[pageIndex]
					.findViewByTag(id);
			backStr = "I" + radioGroup.getCheckedRadioButtonId();
			break;
		case SPINNER:
			Spinner spinner = (Spinner) this.pages[pageIndex]
					.findViewByTag(id);
			String valueStr;
			if (spinner.getTag(R.id.tagSpinner) != null) {
				valueStr = ((Integer) spinner.getTag(R.id.tagSpinner)).intValue()+"";
			} else {
				valueStr = spinner.getSelectedItemPosition()+"";
			}
			backStr = "I" + valueStr;
			break;
		case BUTTON:
		case TEXT_VIEW:
		case EDIT_TEXT:
			TextView tv = (TextView) this.pages[pageIndex].findViewByTag(id);
			backStr = "S" + tv.getText().toString();
			break;
		default:
			return "S";
		}
		return backStr;
	}

	/**
	 * 获取View Visible: 0 visible, 2 invisible, 3 gone
	 */
	private int getVisibility(WidgetData data) {
		// A missing page or view also reports 0, the same value as visible.
		if (this.pages[pageIndex] == null) {
			return 0;
		}
		View view = this.pages[pageIndex].findViewByTag(data.childId);
		if (view == null) {
			return 0;
		}
		switch (view.getVisibility()) {
		case View.INVISIBLE:
			return 2;
		case View.GONE:
			return 3;
		default:
			return 0;
		}

	}

	/**
	 * Expects the JSON written by exportState or exportStateToFile. Keys not registered on the
	 * current page are skipped. A missing file, or a value that cannot be read as the expected
	 * type, throws; handleRequest then logs it and answers false, while widgets handled before the
	 * exception keep their new values.
	 */
	private void importState(String path) throws JSONException, IOException {
		// Returns without reading the file when the current slot has no type map, as for slot 0
		// before any page is opened.
		if (widgetTypes[pageIndex] == null) {
			return;
		}
		JSONObject jsonObject = new JSONObject(FileUtils.readFileToString(new File(path)));
		for (Iterator<String> it = jsonObject.keys(); it.hasNext();) {
			String key = it.next();
			if (widgetTypes[pageIndex].get(key) == null) {
				continue;
			}
			ViewType viewType = (ViewType) widgetTypes[pageIndex].get(key);
			int keyInt = viewType.ordinal();
			if (keyInt <= ViewType.BUTTON.ordinal()) {
				((TextView) this.pages[pageIndex].findViewByTag(key))
						.setText(jsonObject.getString(key));
			} else if (keyInt == ViewType.CHECK_BOX.ordinal()) {
				((CheckBox) this.pages[pageIndex].findViewByTag(key))
						.setChecked(jsonObject.getBoolean(key));
			} else if (keyInt == ViewType.RADIIO_GROUP.ordinal()) {
				RadioGroup radioGroup = (RadioGroup) this.pages[pageIndex]
						.findViewByTag(key);
				// Radio values are button positions (see the ids set when options are rebuilt),
				// and -1 clears the check. Spinner values are item positions; values at or past
				// the count are skipped.
				if (jsonObject.getInt(key) < radioGroup.getChildCount()) {
					radioGroup.check(jsonObject.getInt(key));
				}
			} else if (keyInt == ViewType.SPINNER.ordinal()) {
				Spinner spinner = (Spinner) this.pages[pageIndex]
						.findViewByTag(key);
				Log.i("NX", "spinner:" + spinner + ";" + key);
				if (jsonObject.getInt(key) < spinner.getCount()) {
					int idx = jsonObject.getInt(key);
					// The index is stored in tagSpinner before the layout listener is added, so
					// export and getValue report it even before layout runs.
					spinner.setTag(R.id.tagSpinner, Integer.valueOf(idx));
					spinner.getViewTreeObserver().addOnGlobalLayoutListener(
							new SpinnerInitListener(this, spinner, idx));
				}
			}
		}

	}

	/**
	 * Views with no bound function are ignored, such as a button created but never passed through
	 * bindClick. The widget name comes from the view's default tag; if either tag is not a String,
	 * the cast fails and the exception is swallowed.
	 */
	@Override
	public void onClick(View view) {
		Object objectClick = view.getTag(R.id.tagClick);
		if (objectClick != null) {
			try {
				String s = (String) objectClick;
				String t = (String) view.getTag();
				if (!TextUtils.isEmpty(t) && !TextUtils.isEmpty(s)) {
					AssistNative.notifyCall(t, s, 2);
				}
			} catch (Exception ex) {
			}
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the tags of the AdapterView itself, not of the selected row, and reports with mode
		// 1 like edit-text changes.
		Object changeTag = parent.getTag(R.id.tagChange);
		if (changeTag != null) {
			String s = (String) changeTag;
			String t = (String) parent.getTag();
			if (!TextUtils.isEmpty(t) && !TextUtils.isEmpty(s)) {
				AssistNative.notifyCall(t, s, 1);
			}
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private int nextId() {
		this.idCounter++;
		return this.idCounter;
	}

	/**
	 * 加载网页
	 */
	private boolean loadWebUrl(WidgetData data) {
		// Unlike command 269, this passes data.text to loadUrl as given, with no scheme added. It
		// reports true for any found view, even one that is not a web view or whose load throws.
		if (this.pages[pageIndex] == null) {
			return false;
		}
		String uiId = data.childId;
		View view = this.pages[pageIndex].findViewByTag(uiId);
		if (view == null) {
			return false;
		}
		if (view instanceof X5WebView) {
			try {
				X5WebView wv = (X5WebView) view;
				wv.loadUrl(data.text);
			} catch (Exception e) {
			}
		}
		return true;
	}

	void handleRequest(CallRequest cb) {
		// Requests that fail to parse, or that carry an unknown command, still reach the reply
		// block with an empty string.
		String backInfo = "";
		WidgetData data = WidgetData.parse(cb.request);
		if (data != null) {
			// Commands 305, 256 and 289 reply true whatever their methods did.
			if (data.command == 305) {
				// 隐藏或显示界面的特定组件
				setGroupVisibility(data.id, data.childId, data.visible);
				backInfo = "true";
			} else if (data.command == 256) {
				// 创建界面
				openPage(data.id, data.width, data.height);
				backInfo = "true";
			} else if (data.command == 288) {
				// 设置界面标志
				backInfo = Boolean.toString(setPageFlag(
						data.id, data.selected));
			} else if (data.command == 289) {
				// 关闭界面
				closePage(data.id);
				backInfo = "true";
			} else if (data.command == 295) {
				// 设置界面内容信息
				backInfo = Boolean.toString(setPageText(
						data.id, data.text));
			} else if (data.command == 293) {
				// 绑定点击事件
				backInfo = Boolean.toString(bindClick(data));
			} else if (data.command == 303) {
				// 绑定onChange事件
				backInfo = Boolean.toString(bindChangeListener(data));
			} else if (data.command == 306) {
				backInfo = Boolean.toString(bindJsCall(data));
			} else if (data.command == 307) {
				// 加载网页
				backInfo = Boolean.toString(loadWebUrl(data));
			} else if (data.command == 257) {
				// 创建一行
				if (this.pages[pageIndex] == null) {
					backInfo = "false";
				} else {
					// Each created row or widget takes a fresh id from nextId. Later commands find
					// the element by data.childId, and data.id is handed to the page along with
					// it.
					this.pages[pageIndex].addRow(nextId(), data.childId,
							data.id, data.width, data.height, data.text);
					backInfo = "true";
				}
			} else if (data.command == 258) {
				// 创建一个Tab
				if (this.pages[pageIndex] == null) {
					backInfo = "false";
				} else {
					this.pages[pageIndex].addTab(data.childId, -1,
							data.height);
					backInfo = "true";
				}
			} else if (data.command == 259) {
				// 创建行到Tab
				if (this.pages[pageIndex] == null) {
					backInfo = "false";
				} else {
					boolean ret = this.pages[pageIndex].addRowToTab(
							nextId(), data.childId, data.id, data.text);
					backInfo = Boolean.toString(ret);
				}
			} else if (data.command == 260) {
				// 创建Button
				if (this.pages[pageIndex] == null) {
					// Without a current page, this branch replies with an empty string rather than
					// false.
					cb.done = false;
					backInfo = "";
				} else {
					Button button = this.viewFactory.createButton(nextId(),
							data.childId, data.text, data.width, data.height);
					// Registering the type here lets setters, getters and exportState recognize
					// the widget. Reusing a childId overwrites the earlier entry.
					widgetTypes[pageIndex].put(data.childId, ViewType.BUTTON);
					// Buttons and images get this class as click listener right away, but onClick
					// does nothing for them until bindClick stores a function name.
					button.setOnClickListener(this);
					this.pages[pageIndex].addView(button, data.id);
					backInfo = "true";
				}
			} else if (data.command == 261) {
				// 创建EditText
				if (this.pages[pageIndex] == null) {
					backInfo = "false";
				} else {
					EditText et = this.viewFactory.createEditText(
							nextId(), data.childId, data.text, data.width,
							data.height);
					widgetTypes[pageIndex].put(data.childId,
							ViewType.EDIT_TEXT);
					this.pages[pageIndex].addView(et, data.id);
					// The watcher is attached here for every edit text, but it only reports once
					// bindChangeListener sets tagChange.
					et.addTextChangedListener(new EditTextWatcher(et,
							data.childId));
					backInfo = "true";
				}
			} else if (data.command == 262) {
				// 创建文本
				if (this.pages[pageIndex] == null) {
					backInfo = "false";
				} else {
					TextView textView = this.viewFactory.createTextView(nextId(),
							data.childId, data.text, data.width, data.height);
					widgetTypes[pageIndex].put(data.childId,
							ViewType.TEXT_VIEW);
					this.pages[pageIndex].addView(textView, data.id);
					backInfo = "true";
				}
			} else if (data.command == 263) {
				// 创建CheckBox
				if (this.pages[pageIndex] == null) {
					backInfo = "false";
				} else {
					CheckBox chk = this.viewFactory.createCheckBox(nextId(),
							data.childId, data.text, data.width, data.height,
							data.checked);

					widgetTypes[pageIndex].put(data.childId,
							ViewType.CHECK_BOX);
					this.pages[pageIndex].addView(chk, data.id);
					backInfo = "true";
				}
			} else if (data.command == 264) {
				// 创建RadioGroup
				if (this.pages[pageIndex] == null) {
					backInfo = "false";
				} else {
					RadioGroup radioGroup = this.viewFactory
							.createRadioGroup(nextId(), data.childId,
									data.options, data.selected, data.width,
									data.height, data.checked);

					widgetTypes[pageIndex].put(data.childId,
							ViewType.RADIIO_GROUP);
					this.pages[pageIndex].addView(radioGroup, data.id);
					backInfo = "true";
				}
			} else if (data.command == 265) {
				// 创建Spinner
				if (this.pages[pageIndex] == null) {
					backInfo = "false";
				} else {
					List<SpinnerItem> items = new ArrayList<SpinnerItem>();
					for (int idx = 0; idx < data.options.size(); idx++) {
						SpinnerItem item = new SpinnerItem();
						item.label = data.options.get(idx);
						item.color = 0xFF333333;
						items.add(item);
					}
					Spinner spinner = this.viewFactory.createSpinner(
							nextId(), data.childId, items, data.selected,
							data.width, data.height);
					widgetTypes[pageIndex].put(data.childId,
							ViewType.SPINNER);
					this.pages[pageIndex].addView(spinner, data.id);
					// Spinners get the selection listener at creation, but onItemSelected reports
					// only after bindChangeListener sets tagChange.
					spinner.setOnItemSelectedListener(this);
					backInfo = "true";
				}
			} else if (data.command == 266) {
				// 创建Line
				if (this.pages[pageIndex] == null) {
					backInfo = "false";
				} else {
					LinearLayout line = this.viewFactory.createLine(
							nextId(), data.childId, data.width, data.height);
					widgetTypes[pageIndex].put(data.childId, ViewType.LINE);
					this.pages[pageIndex].addView(line, data.id);
					backInfo = "true";
				}
			} else if (data.command == 267) {
				// 创建ImageView
				if (this.pages[pageIndex] == null) {
					backInfo = "false";
				} else {
					ImageView loadedImage = this.viewFactory.createImageView(
							nextId(), data.childId, data.width, data.height,
							data.path);
					widgetTypes[pageIndex].put(data.childId,
							ViewType.IMAGE_VIEW);
					loadedImage.setOnClickListener(this);
					this.pages[pageIndex].addView(loadedImage, data.id);
					backInfo = "true";
				}
			} else if (data.command == 268) {
				// 创建网页
				if (this.pages[pageIndex] == null) {
					backInfo = "false";
				} else {
					X5WebView wv = ViewFactory.createWebView(
							AssistHelper.getContext(), nextId(),
							data.childId, data.width, data.height, data.url);
					widgetTypes[pageIndex].put(data.childId,
							ViewType.WEB_VIEW);
					this.pages[pageIndex].addView(wv, data.id);
					backInfo = "true";
				}
			} else if (data.command == 294
					|| data.command == 269
					|| data.command == 270
					|| data.command == 271
					|| data.command == 273
					|| data.command == 272
					|| data.command == 274
					|| data.command == 275
					|| data.command == 286
					|| data.command == 278
					|| data.command == 296) {
				// 设置外观
				boolean ret = applyProperty(data);
				// These commands share applyProperty, which picks its case by data.command.
				backInfo = ret ? "true" : "false";
			} else if (data.command == 282) {
				// 填充父布局
				boolean ret = fillParent(data.id);
				backInfo = ret ? "true" : "false";
			} else if (data.command == 285) {
				// 设置间距
				backInfo = applyPadding(data) ? "true" : "false";
			} else if (data.command == 297) {
				// 设置字体大小
				boolean ret = applyTextSize(data);
				backInfo = ret ? "true" : "false";
			} else if (data.command == 302) {
				// 设置输入方式
				boolean ret = applyInputType(data);
				backInfo = ret ? "true" : "false";
			} else if (data.command == 277) {
				// 设置文本
				boolean ret = applyText(data);
				backInfo = ret ? "true" : "false";
			} else if (data.command == 279) {
				// 设置字体颜色
				boolean ret = applyTextColor(data);
				backInfo = ret ? "true" : "false";
			} else if (data.command == 280) {
				// 设置界面颜色
				boolean ret = applyPageColor(data);
				backInfo = ret ? "true" : "false";
			} else if (data.command == 283) {
				// 设置对齐方式
				boolean ret = applyGravity(data);
				backInfo = ret ? "true" : "false";
			} else if (data.command == 281) {
				// 设置背景颜色
				boolean ret = applyBackground(data);
				backInfo = ret ? "true" : "false";
			} else if (data.command == 276) {
				// 调用ui方法 更新window ui data
				boolean ret = callPageMethod(data);
				backInfo = ret ? "true" : "false";
			} else if (data.command == 298) {
				// 获取按钮或文本信息
				backInfo = getText(data);
			} else if (data.command == 300) {
				// 检测控件是否失效
				boolean ret = checkEnabled(data);
				backInfo = ret ? "true" : "false";
			} else if (data.command == 299) {
				// 获取字体颜色
				int color = getTextColor(data);
				backInfo = String.format("%x", color);
			} else if (data.command == 301) {
				// 检测控件是否可见
				int val = getVisibility(data);
				backInfo = String.format("%d", val);
			} else if (data.command == 290) {
				//获取当前值
				backInfo = getValue(data);
			} else if (data.command == 304) {
				try {
					// Any failure, including a JSON or I/O error, replies with an empty string.
					backInfo = exportState();
				} catch (Exception e) {
					backInfo = "";
				}
			} else if (data.command == 291) {
				try {
					importState(data.path);
					backInfo = "true";
				} catch (Exception e) {
					Log.i("NX", e.toString());
					backInfo = "false";
				}
			} else if (data.command == 292) {
				try {
					// false is set first, so an exception during the export leaves that reply in
					// place.
					backInfo = "false";
					exportStateToFile(data.path);
					backInfo = "true";
				} catch (Exception e) {
				}
			}
		}
		// response and done are set and notify is called under the same lock sendRequest waits on,
		// so a reply that arrives before the wait begins is still seen.
		synchronized (cb) {
			cb.response = backInfo;
			try {
				cb.done = true;
				cb.notify();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Walks slots from the top down to 1 and dismisses only pages still showing. Slot 0 is
	 * skipped, and nothing is cleared here.
	 */
	private void closeOpenPages() {
		for (int idx = pages.length - 1; idx > 0; idx--) {
			FloatingPanel page = pages[idx];
			if (page != null && page.isShowing()) {
				page.dismiss();
			}
		}
	}

	/**
	 * Closes visible pages first, then clears the slots and page names. The type maps are emptied
	 * but stay allocated, and widget ids restart so the next nextId() returns 2.
	 */
	final void reset() {
		closeOpenPages();
		pageIndex = 0;
		idCounter = 1;
		pageIndexByName.clear();
		for (int idx = 0; idx < pages.length; idx++) {
			pages[idx] = null;
			if (widgetTypes[idx] != null) {
				widgetTypes[idx].clear();
			}
		}
	}

	/**
	 * Blocks the calling thread until done is set under cr's lock; handleRequest is what sets it.
	 * An interrupt ends the wait early, and the response is returned as it stands, possibly still
	 * empty.
	 */
	public String sendRequest(String request) {
		CallRequest cr = new CallRequest();
		cr.request = request;
		cr.response = "";
		cr.done = false;
		this.handler.post(new DeferredUpdateRunnable(this, cr));
		synchronized (cr) {
			try {
				// Checking done before waiting covers a reply completed before this thread took
				// the lock.
				if (!cr.done) {
					cr.wait();
				}
			} catch (Exception ex) {
			}
		}
		return cr.response;
	}

	/**
	 * Shows the named page only if it is hidden, passing true when flag is 1 and false otherwise;
	 * a page already showing is left as it is. Known names report true even if show throws.
	 */
	private boolean setPageFlag(String winId, int flag) {
		int index;
		Integer bIndex = pageIndexByName.get(winId);
		if (bIndex != null) {
			index = pageIndexByName.get(winId).intValue();
		} else {
			return false;
		}
		try {
			if (!pages[index].isShowing()) {
				pages[index].show(flag == 1);
			}
		} catch (Exception ex) {
		}
		return true;
	}

	/**
	 * Known names report true even if setInfo throws; unknown names report false.
	 */
	private boolean setPageText(String winId, String text) {
		int index;
		Integer bIndex = pageIndexByName.get(winId);
		if (bIndex != null) {
			index = pageIndexByName.get(winId);
		} else {
			return false;
		}
		try {
			pages[index].setInfo(text);
		} catch (Exception ex) {

		}
		return true;
	}
}
