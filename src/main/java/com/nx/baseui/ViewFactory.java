package com.nx.baseui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.nx.assist.R;

import java.util.List;

public class ViewFactory {
    private final Context context;

    private ViewFactory(Context context) {
        this.context = context;
    }

    public static ViewFactory create(Context context) {
        return new ViewFactory(context);
    }

    public FloatingPanel createPanel(String winId, int width, int height) {
        return new FloatingPanel();
    }

    public Button createButton(int id, String tag, String text, int width, int height) {
        return new Button(context);
    }

    public EditText createEditText(int id, String tag, String text, int width, int height) {
        return new EditText(context);
    }

    public TextView createTextView(int id, String tag, String text, int width, int height) {
        return new TextView(context);
    }

    public CheckBox createCheckBox(int id, String tag, String text, int width, int height, boolean checked) {
        return new CheckBox(context);
    }

    public RadioGroup createRadioGroup(int id, String tag, List<String> options, int selected, int width, int height, boolean horizontal) {
        return new RadioGroup(context);
    }

    public Spinner createSpinner(int id, String tag, List<SpinnerItem> items, int selected, int width, int height) {
        return new Spinner(context);
    }

    public LinearLayout createLine(int id, String tag, int width, int height) {
        return new LinearLayout(context);
    }

    public ImageView createImageView(int id, String tag, int width, int height, String path) {
        return new ImageView(context);
    }

    public static X5WebView createWebView(Context context, int id, String tag, int width, int height, String url) {
        return new X5WebView(context);
    }

    public static class SpinnerItem {
        public String label;
        public int color;

        @Override
        public String toString() {
            return label;
        }
    }

    public static class SpinnerItemAdapter extends ArrayAdapter<SpinnerItem> {
        public SpinnerItemAdapter(Context context, List<SpinnerItem> items) {
            super(context, R.layout.ui_spinner_dropdown_item, items);
        }
    }
}
