/*
 * Creates the widgets of floating panels from plain parameters. Most widgets pass through setUp,
 * which assigns the id, the string tag and LinearLayout params of the given width and height, so
 * their parents have to accept LinearLayout params. The radio group and the spinner also handle a
 * selection. Radio buttons are inflated from a layout and get their positions as ids. The spinner
 * stores its index in a keyed tag and hands it to a global-layout listener. SpinnerItemAdapter
 * colours each spinner row with its item's colour.
 */
package com.nx.baseui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.nx.assist.AssistHelper;
import com.nx.assist.R;

import java.util.List;

/**
 * Builds the panels and their widgets. Each widget gets the given id, its string id as tag (the
 * events read getTag()) and LinearLayout params of the given size.
 */
public class ViewFactory {
    /**
     * Every builder except the static web-view builder creates its widget with this context.
     */
    private final Context context;

    private ViewFactory(Context context) {
        this.context = context;
    }

    public static ViewFactory create(Context context) {
        return new ViewFactory(context);
    }

    public FloatingPanel createPanel(String winId, int width, int height) {
        return new FloatingPanel(context, width, height);
    }

    /**
     * The method is generic, so each caller gets its own widget type back without a cast. Width
     * and height may be pixel sizes or LayoutParams constants such as MATCH_PARENT.
     */
    private static <T extends View> T setUp(T view, int id, String tag, int width, int height) {
        view.setId(id);
        view.setTag(tag);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return view;
    }

    public Button createButton(int id, String tag, String text, int width, int height) {
        Button button = setUp(new Button(context), id, tag, width, height);
        button.setText(text);
        return button;
    }

    public EditText createEditText(int id, String tag, String text, int width, int height) {
        EditText editText = setUp(new EditText(context), id, tag, width, height);
        editText.setText(text);
        return editText;
    }

    public TextView createTextView(int id, String tag, String text, int width, int height) {
        TextView textView = setUp(new TextView(context), id, tag, width, height);
        textView.setText(text);
        return textView;
    }

    public CheckBox createCheckBox(int id, String tag, String text, int width, int height, boolean checked) {
        CheckBox checkBox = setUp(new CheckBox(context), id, tag, width, height);
        checkBox.setText(text);
        checkBox.setChecked(checked);
        return checkBox;
    }

    /**
     * Buttons are built as LayoutBridge's command 275 rebuilds them: ids are the option
     * positions. An index at or past the option count selects the first button. The group itself
     * gets no id, so findViewById(position) never returns the group; it is found by its tag.
     */
    public RadioGroup createRadioGroup(int id, String tag, List<String> options, int selected, int width, int height, boolean horizontal) {
        RadioGroup radioGroup = setUp(new RadioGroup(context), View.NO_ID, tag, width, height);
        radioGroup.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // This is 5 dp, converted by dividing densityDpi by the 160 dpi baseline; at 480 dpi it
        // gives 15 px above and below each button.
        int padding = (int) (5 * (context.getResources().getDisplayMetrics().densityDpi / 160f));
        for (int i = 0; i < options.size(); i++) {
            // Inflating with a null parent drops the layout root's own layout attributes, which is
            // why the params are set explicitly just below.
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.ui_radio_button, null);
            radioButton.setId(i);
            radioButton.setText(options.get(i));
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            radioButton.setPadding(0, padding, 0, padding);
            // setCompoundDrawables draws the drawable at whatever bounds it already has, so the
            // fixed 50 by 50 bounds, in raw pixels and not scaled by density, are needed for the
            // icon to appear.
            Drawable icon = context.getResources().getDrawable(R.drawable.selector_radio_button);
            icon.setBounds(0, 0, 50, 50);
            radioButton.setCompoundDrawables(icon, null, null, null);
            radioGroup.addView(radioButton);
        }
        // With two options and selected 3, child 0 is checked. getChildAt gives null when there
        // are no options or the index is negative, and in those cases nothing is checked.
        RadioButton checked = (RadioButton) radioGroup.getChildAt(
                selected < radioGroup.getChildCount() ? selected : 0);
        if (checked != null) {
            checked.setChecked(true);
        }
        return radioGroup;
    }

    /**
     * The selection is applied on the first layout pass; until then tagSpinner holds it, and the
     * reads prefer that tag. An index at or past the item count falls back to 0.
     */
    public Spinner createSpinner(int id, String tag, List<SpinnerItem> items, int selected, int width, int height) {
        Spinner spinner = setUp(new Spinner(context), id, tag, width, height);
        spinner.setAdapter(new SpinnerItemAdapter(context, items));
        int idx = selected < items.size() ? selected : 0;
        // Storing the index under its own key keeps the plain string tag that setUp set, which the
        // events read.
        spinner.setTag(R.id.tagSpinner, Integer.valueOf(idx));
        // The listener gets the factory, the spinner and the index, and it runs on the layout
        // passes of the view tree that holds the spinner.
        spinner.getViewTreeObserver().addOnGlobalLayoutListener(
                new SpinnerSelectionListener(this, spinner, idx));
        return spinner;
    }

    public LinearLayout createLine(int id, String tag, int width, int height) {
        LinearLayout line = setUp(new LinearLayout(context), id, tag, width, height);
        // A divider: an empty LinearLayout of the given size filled light grey.
        line.setBackgroundColor(Color.LTGRAY);
        return line;
    }

    public ImageView createImageView(int id, String tag, int width, int height, String path) {
        ImageView imageView = setUp(new ImageView(context), id, tag, width, height);
        imageView.setImageDrawable(AssistHelper.loadDrawableFromFile(path));
        return imageView;
    }

    /**
     * Unlike the other builders this one is static, so it takes its context as a parameter; the
     * page starts loading as soon as the view is built.
     */
    public static X5WebView createWebView(Context context, int id, String tag, int width, int height, String url) {
        X5WebView webView = setUp(new X5WebView(context), id, tag, width, height);
        webView.loadUrl(url);
        return webView;
    }

    /**
     * ArrayAdapter shows each item through toString, so label is the text the spinner displays,
     * and color is the text colour the adapter applies to that row.
     */
    public static class SpinnerItem {
        public String label;
        public int color;

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Shows each item's label in the item's colour.
     */
    public static class SpinnerItemAdapter extends ArrayAdapter<SpinnerItem> {
        public SpinnerItemAdapter(Context context, List<SpinnerItem> items) {
            super(context, R.layout.ui_spinner_dropdown_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An ArrayAdapter built without a text-view id needs the row layout's root to be a
            // TextView, which is what makes this cast hold.
            TextView view = (TextView) super.getView(position, convertView, parent);
            // The colour is set on every bind because a recycled row would otherwise keep the
            // colour of the item it showed before.
            view.setTextColor(getItem(position).color);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The open drop-down list builds its rows separately from the closed view, so they are
            // coloured here as well.
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTextColor(getItem(position).color);
            return view;
        }
    }
}
