/*
 * Builds one on-screen window from a WidgetNode tree: a header bar on top, then a tab strip over a
 * pager whose pages are the ScrollContainer children passed to addView. Window events go to
 * AssistNative.notfiyEvent as small JSON strings that carry this window's handle. Each kind has
 * its own numeric code: load 0, close 1, click 2, select 3 and webview 4. An event is sent only
 * after its event id has been set to a non-negative value. The close button saves widget values to
 * a config file before calling the stored click listener. Value lookups and updates are handed to
 * the root node, which walks the tree.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.nx.assist.AssistHelper;
import com.nx.assist.AssistNative;
import com.nx.assist.OverlayManager;
import com.nx.assist.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AssistLayout extends LinearLayout implements View.OnClickListener {
    private WidgetNode 			root = null;
    private LinearLayout header = null;
    private TabLayout 			tabLayout = null;
    private ViewPager 			viewPager = null;
    private View.OnClickListener clickListener = null;
    /**
     * Opaque object held for callers through setData and getData; nothing in this class reads it.
     */
    private Object data = null;
    private PageAdapter pageAdapter = null;
    private List<ScrollContainer> pages = new ArrayList<ScrollContainer>();
    private boolean ready = false;
    private View contentView = null;
    /**
     * Event ids start at -1, which means no notification is sent; load and close go back to -1
     * after their single notification.
     */
    private int loadEventId = -1;
    private int clickEventId = -1;
    private int closeEventId = -1;
    private int selectEventId = -1;
    private int webViewJsEventId = -1;
    private Button closeButton = null;
    private long handle = 0;
    /**
     * Serves the pages list directly: each ScrollContainer is both the page view and the page
     * object, so isViewFromObject can compare by identity.
     */
    class PageAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is added every time its position is shown; destroyItem
            // removes it again, so it never has two parents.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).getNameTag();
        }
    }

    public AssistLayout(Context context, WidgetNode root) {
        super(context);
        this.root = root;
        setOrientation(LinearLayout.VERTICAL) ;
        // The handle is the id from AssistHelper.nextId.
        handle =AssistHelper.nextId();
        // Pages show as tabs over a pager; the close button goes into the header.
        tabLayout = new TabLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        viewPager = new ViewPager(context);
        pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // super.addView is used on purpose: the overridden addView would treat the tab strip as a
        // header and try to attach the close button, which does not exist yet.
        super.addView(tabLayout);
        super.addView(viewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The close button is only placed once a header arrives through addView.
        closeButton = new Button(context);
        closeButton.setText("Close");
        closeButton.setOnClickListener(this);
    }
    /**
     * Resolves baseDir/config/<config attribute> from the root node and creates the config folder
     * if it is missing (mkdir makes only that last level). Returns null when baseDir is empty or
     * when any step throws, for example when the root has no config value and the File constructor
     * gets a null child name.
     */
    private File getConfigFile(){
        File file = null;
        try {
            String baseDir = root.getBaseDir();
            if(!TextUtils.isEmpty(baseDir)) {
                String configName = root.getValue("config");
                File configDir = new File(baseDir,"config");
                if(!configDir.exists()){
                    configDir.mkdir();
                }
                file = new File(configDir.getAbsolutePath(),configName);
            }
        }catch(Exception err){
        }
        return file;
    }

    public Object getData(){
        return data;
    }
    @Override
    public void addView(View child){
        // ScrollContainer children are kept as pages; any other view is the header, put on top.
        if(!(child instanceof ScrollContainer)){
            ((ViewGroup)child).addView(closeButton, new Toolbar.LayoutParams(Gravity.END));
            // Index 0 puts the header above the tab strip and pager that the constructor added;
            // the close button was appended to it with end gravity.
            super.addView(child, 0);
            return;
        }
        ScrollContainer scrollView = (ScrollContainer)child;
        pages.add(scrollView);
        // Notifying the adapter lets both the pager and the tab strip linked by setupWithViewPager
        // pick up the new page.
        pageAdapter.notifyDataSetChanged();
    }

    public  long getHandle(){
        return handle;
    }

    public String getTitle(){
        return root.getValue("title");
    }

    public void close(){
        if(closeEventId>=0) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("handle", getHandle());
                obj.put("event", "close");
            }catch(Exception err){
            }
            // Code 1 marks close; resetting the id afterwards makes repeated close calls send
            // nothing.
            AssistNative.notfiyEvent(closeEventId,1,obj.toString());
            closeEventId = -1;
        }
    }


    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Like close, the load event goes once.
        if(loadEventId>=0) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("handle", getHandle());
                obj.put("event", "load");
            }catch(Exception err){
            }
            AssistNative.notfiyEvent(loadEventId,0,obj.toString());
            loadEventId = -1;
        }
    }

    /**
     * collectValues must run first so that the tree's attributes hold the widgets' current state
     * before OverlayManager.buildResultJson reads the root. The bytes use the platform default
     * charset. Every failure is swallowed, so the config file may simply not be written.
     */
    public void save(){
        try {
            root.collectValues();
            File file = getConfigFile();
            if(file!=null) {
                String result = OverlayManager.buildResultJson(1, root);
                FileOutputStream out = new FileOutputStream(file);
                out.write(result.getBytes());
                out.close();
            }
        }catch(Exception err){
        }
    }

    @Override
    public void onClick(View view){
        // Saving happens before the listener runs, so the listener sees the file already written.
        save();
        if(clickListener!=null){
            clickListener.onClick(view);
        }
    }

    public void setData(Object data){
        this.data = data;
    }
    public void setOnClickEventID(int handle){
        clickEventId = handle;
    }
    /**
     * 设置单击回调事件
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener){
        // The listener is only stored, not registered with the view, so taps on the layout itself
        // do nothing; it runs only from onClick, which is wired to the close button.
        this.clickListener = listener;
    }
    public void setOnCloseEventID(int handle){
        closeEventId = handle;
    }
    public void setOnLoadEventID(int handle){
        loadEventId = handle;
    }

    public void setOnSelectEventID(int handle){
        selectEventId = handle;
        Log.i("NX","selectId");
    }
    public void setOnWebViewJsEventID(int handle){
        webViewJsEventId = handle;
    }


    /**
     * Expects a flat object of widget id to value, for example {"name":"Tom","mode":"2"};
     * getString turns numbers into strings. A parse error aborts before anything is applied.
     * broadcast is true, so a CheckBoxGroup whose id is absent from the map is cleared.
     */
    public void setUIConfigByJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                Iterator iterator = jsonObject.keys();
                Map<String,String> values = new HashMap<String,String>();
                while (iterator.hasNext()) {
                    // 回去的到id
                    String key = iterator.next().toString();
                    // 根据key获取value
                    values.put(key,jsonObject.getString(key));
                }
                root.applyValues(values,true);
            }
        }catch(Exception err){
        }
    }
    /**
     * Each value must itself be an object, for example {"btn1":{"value":"OK","width":"200"}}; one
     * non-object value throws before applyJsonConfig runs, so nothing changes.
     */
    public void setUIConfigByJsonEx(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                Iterator iterator = jsonObject.keys();
                Map<String, JSONObject> values = new HashMap<>();
                while (iterator.hasNext()) {
                    // 回去的到id
                    String key = iterator.next().toString();
                    // 根据key获取value
                    values.put(key, jsonObject.getJSONObject(key));
                }
                root.applyJsonConfig(values, true);
            }
        }catch(Exception err){
        }
    }

    public void notifyClick(String id){
        // Sent only when a click event id is set and the widget has an id. The id is Base64
        // encoded with DEFAULT flags, which wrap long output and end it with a line break.
        if(clickEventId>=0 && !TextUtils.isEmpty(id)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("handle", getHandle());
                obj.put("id", new String(Base64.encode(id.getBytes(),Base64.DEFAULT)));
                obj.put("event","click");
                Log.i("NX","obj==>"+obj.toString());
            }catch(Exception err){
            }
            AssistNative.notfiyEvent(clickEventId,2,obj.toString());
        }

    }

    /**
     * pos goes out as arg1 and the selected flag as arg2, as 1 or 0, with event code 3.
     */
    public void notifySelect(String id,int pos,boolean select){
        if(selectEventId>=0 && !TextUtils.isEmpty(id)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("handle", getHandle());
                obj.put("id", new String(Base64.encode(id.getBytes(),Base64.DEFAULT)));
                obj.put("event","select");
                obj.put("arg1",pos);
                obj.put("arg2",select?1:0);
            }catch(Exception err){
            }
            AssistNative.notfiyEvent(selectEventId,3,obj.toString());
        }
    }

    /**
     * Sent by an X5WebView in this window when its page script calls.
     */
    public void notifyWebViewJs(String id){
        // The webview event id is set through setOnWebViewJsEventID, which WidgetNode.applyEvent
        // calls for a WebView node when what is 1.
        if(webViewJsEventId>=0 && !TextUtils.isEmpty(id)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("handle", getHandle());
                obj.put("id", new String(Base64.encode(id.getBytes(),Base64.DEFAULT)));
                obj.put("event","webview");
            }catch(Exception err){
            }
            AssistNative.notfiyEvent(webViewJsEventId,4,obj.toString());
        }
    }

    public void applyAttr(String type,String id,String val,int what) {//what=0
        // The root walks the whole tree, and every node whose id matches is updated, not just the
        // first.
        root.applyEvent(type, id, val, what);
    }

    public String findValue(String type,String id,int what) {//what=0
        // Returns the first match in a depth-first walk, or null when no node answers.
        return root.findValue(type, id, what);
    }
}
