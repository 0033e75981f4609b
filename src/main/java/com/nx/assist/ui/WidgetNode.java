/*
 * Models one element of a layout description as a tree node that holds its XML attributes, its
 * children and, once built, its Android view. getView turns the tree into views recursively: the
 * Window root becomes an AssistLayout and its Page children become tabs. Each node keeps the view
 * it made, and collectValues, applyValues and applyJsonConfig skip nodes whose view is still null.
 * After building, values move both ways by widget id: collectValues copies widget state back into
 * attributes, applyValues, applyJsonConfig and applyEvent push values in, and findValue reads them
 * out. Clicks and selections travel through getRoot to the root's AssistLayout, so getView must
 * have been called on the root first.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.flexbox.FlexboxLayout;
import com.nx.assist.AssistHelper;
import com.nx.baseui.X5WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WidgetNode implements View.OnClickListener,OnItemSelectListener{
    protected WidgetNode 		parent 		= null;	//父节点
    private String 				type  		= "";	//节点类型、Window、LinearLayout...
    private String 				path  		= "";	//zip文件路径
    private String 				name  		= "";	//config xml name
    private Context 			context 	= null;
    protected List<WidgetNode> 	children 	= new ArrayList<WidgetNode>();//该节点的子节点列表
    private Map<String,String> 	attributes 	= new HashMap<String, String>();//属性结点
    /**
     * Set in the constructor: the config name when one is given, otherwise the folder that
     * contains path; AssistLayout builds its config file path from it.
     */
    private String	baseDir = null;
    private String  resDir  = "";//资源路径
    public Map<String,String> getAttributes(){
        return attributes;
    }
    public List<WidgetNode> getChildren(){
        return  children;
    }
    public WidgetNode getParent(){
        return parent;
    }
    /**
     * Climbs parent links to the node that has none; a node that was never attached returns
     * itself.
     */
    public WidgetNode getRoot(){
        WidgetNode node = this;
        while(node != null){
            WidgetNode temp = node.getParent();
            if(temp == null){
                return node;
            }
            node = temp;
        }
        return null;
    }

    public String getType(){
        return type;
    }
    public String getBaseDir(){
        return baseDir;
    }
    /**
     * Null until getView runs; getView overwrites it each time it is called.
     */
    private View view = null;//自己对应的View对象
    public WidgetNode(Context context, String configName, String type, String path){
        this.context 	 = context;
        this.type 		 = type;
        this.name		 = configName;
        this.path		 = path;
        // Example without a config name: for path /a/b/ui.zip, baseDir is /a/b and resDir is a
        // fixed-named folder under /a. With a name, resDir is /a/b.
        if(!TextUtils.isEmpty(this.name)){
            baseDir = this.name;
            resDir = new File(path).getParent();
        }else{
            baseDir = new File(path).getParent();
            try {
                String temp = new File(baseDir).getParent();
                resDir = new File(temp,"界面").getAbsolutePath();
            }catch(Exception err){}
        }
    }


    /**
     * Writes each widget's current state into this node's "text" or "select" attribute, then
     * recurses into every child.
     */
    protected void collectValues(){
        if(view!=null && !TextUtils.isEmpty("id")) {
            if (type.equals("EditText")) {
                // The text is stored after AssistHelper.escapeJson.
                setValue("text", AssistHelper.escapeJson(((EditText) view).getText().toString()));
            }else if(type.equals("ComboBox")||type.equals("RadioGroup")) {
                int index;
                if(type.equals("ComboBox")){
                    index = ((ComboBox)view).getSelectedIndex();
                }else{
                    index = ((SingleChoiceLayout)view).getSelectedIndex();
                }
                setValue("select",String.valueOf(index));
            }else if(type.equals("CheckBoxGroup")){
                CheckBoxGroupView checkBoxGroup = (CheckBoxGroupView)view;
                try {
                    List<Integer> list = checkBoxGroup.getSelectedItems();
                    // Joins indexes with "@", for example [1,4,6] gives "1@4@6"; an empty
                    // selection gives "".
                    String selItems = "";
                    for (int i = 0; i < list.size(); i++) {
                        selItems = selItems + list.get(i);
                        if (i == list.size() - 1) {
                            break;
                        }
                        selItems = selItems + "@";
                    }
                    setValue("select", selItems);
                }catch(Exception err){
                }
            }
        }
        for(WidgetNode child:children){
            child.collectValues();
        }
    }
    /**
     * Clicks on this node's Button or LinearLayout view are reported by this node's id through the
     * root window.
     */
    @Override
    public void onClick(View view) {
        ((AssistLayout)getRoot().view).notifyClick(getValue("id"));
    }
    /**
     * ComboBox and RadioGroup views register this node as their selection listener.
     */
    @Override
    public void onItemSelected(int pos,boolean selected){
        ((AssistLayout)getRoot().view).notifySelect(getValue("id"),pos,selected);
    }
    public void notifyWebViewJs(){
        ((AssistLayout)getRoot().view).notifyWebViewJs(getValue("id"));
    }
    public void setAttribute(String name, String value){
        attributes.put(name,value);
    }
    /**
     * 设置父节点
     */
    protected void setParent(WidgetNode parent){
        this.parent = parent;
    }
    /**
     * 添加子节点
     */
    protected boolean addChild(WidgetNode child){
        if(child!=null){
            // Returns true only when the child was stored. A rejected child is not in children, so
            // getView never builds it.
            child.setParent(this);
            String childType = child.getType();
            if(type.equals("Window")){//Window 只允许有 Page
                if(childType.equals("Page")){
                    children.add(child);
                    return true;
                }
            }else if(type.equals("Page")||type.equals("LinearLayout")){//Page 的孩子不能是 Page|Window
                if(childType.equals("Page") || childType.equals("Window")){
                    return false;
                }
                children.add(child);
                return true;
            }
            else if(type.equals("ComboBox")||type.equals("CheckBoxGroup")||type.equals("RadioGroup")){//Combobox/CheckBoxGroup/RadioGroup只允许添加Option孩子
                if(childType.equals("Option")){
                    children.add(child);
                    return true;
                }
            }
        }
        // Any other parent type, such as Button, EditText or Option, accepts no children.
        return false;
    }
    /**
     * Null or empty values are stored as "", so a key written here never maps to null;
     * setAttribute stores the value as given.
     */
    public void setValue(String name,String value){
        if(!TextUtils.isEmpty(value)){
            attributes.put(name,value);
        }else{
            attributes.put(name,"");
        }
    }
    /**
     * For example "200" gives 200, while a missing key, "" or "20dp" gives def.
     */
    public int getIntValue(String name,int def) {
        try {
            String val = attributes.get(name);
            if (!TextUtils.isEmpty(val)) {
                return Integer.parseInt(val);
            }
        } catch (Exception err) {
        }
        return def;
    }
    public String getValue(String name){
        return attributes.get(name);
    }
    /**
     * 应用json配置
     */
    protected void applyJsonConfig(Map<String, JSONObject> json,boolean broadcast){
        String id = getValue("id");
        if(view!=null && !TextUtils.isEmpty("id")) {
            // Only the entry under this node's id is used; nodes without a matching entry just
            // pass the map on to their children.
            JSONObject obj = json.get(id);
            if(obj!=null){
                try {//width
                    // width and height are stored into attributes only when present and non-empty,
                    // so they persist across calls and are read back below with getIntValue.
                    String temp = obj.getString("width");
                    if(!TextUtils.isEmpty(temp)){
                        setValue("width",temp);
                    }
                } catch (Exception err) {
                }
                try {//height
                    String temp = obj.getString("height");
                    if(!TextUtils.isEmpty(temp)){
                        setValue("height",temp);
                    }
                } catch (Exception err) {
                }
                // Missing keys make getString throw, which leaves these locals null.
                String select = null;
                try {//value
                    select = obj.getString("value");
                }catch(Exception err){
                }
                String background = null;
                try {//background
                    background = obj.getString("background");
                }catch(Exception err){
                }
                String textcolor = null;
                try {//text Color
                    textcolor = obj.getString("textcolor");
                }catch(Exception err){
                }
                // Sizes are in pixels. Example: {"width":"300"} with no stored height gives
                // LayoutParams(300, WRAP_CONTENT); a stored non-numeric width such as "fill" also
                // falls back to WRAP_CONTENT.
                int width =  getIntValue("width", ViewGroup.LayoutParams.WRAP_CONTENT);
                int height =  getIntValue("height",  ViewGroup.LayoutParams.WRAP_CONTENT);
                if(!TextUtils.isEmpty(background)) {
                    // The raw value is stored, then resolved by getDrawable; if it resolves to
                    // null, the old background stays.
                    attributes.put("background",background);
                    Drawable drawable = getDrawable("background");
                    if (drawable != null) {
                        view.setBackground(drawable);
                    }
                }

                if(!TextUtils.isEmpty(textcolor)) {
                    attributes.put("textcolor",textcolor);
                    // Only "#hex" strings take effect, anything else gives liteBlackColor, and
                    // only TextView-based views (Button, EditText, TextView) use it.
                    int color = getColor("textcolor",ThemeColors.liteBlackColor);
                    try {
                        if(view instanceof TextView) {
                            ((TextView)view).setTextColor(color);
                        }
                    } catch (Exception err) {
                    }

                }
                if(type.equals("LinearLayout")){
                    // A LinearLayout gets new params whenever its id matches, even when neither
                    // size key was sent; stored or wrap-content values are used then.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    view.setLayoutParams(layoutParams);
                }else if(type.equals("Button")||type.equals("TextView")||type.equals("EditText")) {
                    TextView textView = (TextView) view;
                    if(select!=null) {
                        textView.setText(select);
                    }
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    view.setLayoutParams(layoutParams);

                } else if(type.equals("ComboBox")||type.equals("RadioGroup")) {
                    // A ComboBox or RadioGroup changes, including its size, only when "value" is
                    // present; a non-numeric value selects index 0.
                    if (select != null) {
                        int index = 0;
                        try {
                            index = Integer.parseInt(select);
                        } catch (Exception err) {
                        }

                        // Both get LinearLayout params, as their parent is a Page or LinearLayout.
                        if(type.equals("ComboBox")) {
                            ((ComboBox)view).setSelectedIndex(index);
                            view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        }else{
                            ((SingleChoiceLayout)view).selectItem(index);
                            view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        }
                    }
                } else if(type.equals("CheckBoxGroup")) {
                    CheckBoxGroupView checkBoxGroup= (CheckBoxGroupView)view;
                    // For example "0@2" clears the group and selects items 0 and 2. With no value
                    // and broadcast true, the group is only cleared. A non-numeric item selects
                    // index 0.
                    if(!TextUtils.isEmpty(select)||broadcast){
                        checkBoxGroup.clearSelection();
                        try{
                            String[] items = TextUtils.isEmpty(select) ? new String[0] : select.split("@");
                            for(int i=0;i<items.length;i++) {
                                int index = 0;
                                try {
                                    index = Integer.parseInt(items[i]);
                                } catch (Exception err) {
                                }
                                checkBoxGroup.selectItem(index);
                            }
                        }catch(Exception err){
                        }
                    }
                    Log.i("NX","checkbox=>"+checkBoxGroup);
                }else if(type.equals("WebView")) {
                    X5WebView webView = (X5WebView)view;
                    // "value" takes priority and "url" is the fallback; nothing loads when both
                    // are absent.
                    if(TextUtils.isEmpty(select)) {
                        try {//value
                            select = obj.getString("url");
                        } catch (Exception err) {
                        }
                    }
                    if(!TextUtils.isEmpty(select)) {
                        webView.loadUrl(select);
                    }
                }
            }

        }
        // Recursion runs whether or not this node matched, so every node with the id is updated.
        for(WidgetNode child:children){
            child.applyJsonConfig(json, broadcast);
        }
    }

    /**
     * For example "#FF8800" passes "FF8800" to AssistHelper.parseHex. Colour names or any other
     * format, and any exception, return defColor.
     */
    public int getColor(String name,int defColor){
        try {
            String val = attributes.get(name);
            if(!TextUtils.isEmpty(val)) {
                if(val.matches("^#[A-Fa-f0-9]+$")) {
                    return AssistHelper.parseHex(val.replaceAll("^#", ""));
                }
            }
        } catch (Exception err) {
        }
        return defColor;
    }
    /**
     * Tries, in order: the value as a file path, the same name under resDir, a "#hex" colour, a
     * URL with the literal prefix http:, and finally the entry res/<value> inside the file at
     * path. For example "bg.png" with no matching file becomes the entry res/bg.png; a value
     * starting with https: also reaches that last step.
     */
    protected Drawable getDrawable(String name){
        String val = attributes.get(name);
        if(!TextUtils.isEmpty(val)){
            if(new File(val).exists()){
                return AssistHelper.loadDrawableFromFile(val);
            }else if(!TextUtils.isEmpty(resDir)) {
                String resFile = resDir + "/" + val;
                if (new File(resFile).exists()) {
                    return AssistHelper.loadDrawableFromFile(resFile);
                }
            }
            if(val.matches("^#[A-Fa-f0-9]+$")){
                int color = AssistHelper.parseHex(val.replaceAll("^#", ""));
                return new ColorDrawable (color);
            }else{
                if (val.startsWith("http:")) {
                    return AssistHelper.loadDrawableFromUrl(val);
                }
                return AssistHelper.loadDrawableFromZip(path,"res/"+val);
            }
        }
        return null;
    }
    /**
     * 解析所有属性-填入对应的值
     */
    protected void applyValues(Map<String, String> values,boolean broadcast){
        String id = getValue("id");
        // Nodes need both a built view and a non-empty id to take a value.
        if(view!=null && !TextUtils.isEmpty(id)) {
            String val = values.get(id);
            // EditText takes the map's value for its id with no check that the id is present.
            if (type.equals("EditText")) {
                EditText editText = (EditText)view;
                Log.i("NX","txt:"+val);
                editText.setText(val);
            }else if(type.equals("ComboBox")||type.equals("RadioGroup")) {
                // A missing or non-numeric value leaves index 0, so a map that lacks this id sends
                // a ComboBox or RadioGroup back to its first item.
                int index = 0;
                try {
                    index = Integer.parseInt(val);
                }catch(Exception err){
                }
                if(type.equals("ComboBox")){
                    ((ComboBox)view).setSelectedIndex(index);
                }else{
                    ((SingleChoiceLayout)view).selectItem(index);
                }
            }else if(type.equals("CheckBoxGroup")){
                CheckBoxGroupView checkBoxGroup = (CheckBoxGroupView)view;
                // broadcast lets an empty or missing value clear the whole group, while without it
                // the selection is kept.
                if(!TextUtils.isEmpty(val)||broadcast){
                    checkBoxGroup.clearSelection();
                    try{
                        String[] items = TextUtils.isEmpty(val) ? new String[0] : val.split("@");
                        for(int i=0;i<items.length;i++) {
                            int index = 0;
                            try {
                                index = Integer.parseInt(items[i]);
                            } catch (Exception err) {
                            }
                            checkBoxGroup.selectItem(index);
                        }
                    }catch(Exception err){
                    }
                }
            }
        }
        for(WidgetNode child:children){
            child.applyValues(values, broadcast);
        }
    }

    protected String findValue(String type,String id,int what) {//what=0
        if(!TextUtils.isEmpty(type)&&!TextUtils.isEmpty(id)) {
            try {
                String nodeId = getValue("id");
                // A node matches when its id equals id and either its type equals type or what is
                // non-zero; a non-zero what lets a caller ask with "View" about a node of any
                // type.
                if (!TextUtils.isEmpty(nodeId) && (type.equals(this.type)||what!=0) && id.equals(nodeId)) {
                    // Branches on the requested type, not the node's. "View" returns the
                    // visibility constant (0 visible, 4 invisible, 8 gone) for what 1, and "1" or
                    // "0" for enabled when what is 2; any other what returns nothing here and the
                    // search goes on into the children.
                    if(type.equals("View")){
                        if(what==1) {
                            return Integer.toString(view.getVisibility());
                        }else if(what==2){
                            return view.isEnabled()?"1":"0";
                        }
                    }else if(type.equals("Button")){
                        return ((TextView)view).getText().toString();
                    }else if(type.equals("EditText")){
                        return ((EditText)view).getText().toString();
                    } else if(type.equals("TextView")) {
                        return ((TextView)view).getText().toString();
                    }else if(type.equals("ComboBox")||type.equals("RadioGroup")) {
                        // The selected index is returned as a decimal string.
                        return Integer.toString(type.equals("ComboBox")?((ComboBox)view).getSelectedIndex():((SingleChoiceLayout)view).getSelectedIndex());
                    }else if(type.equals("CheckBoxGroup")) {
                        CheckBoxGroupView checkBoxGroup = (CheckBoxGroupView)view;
                        List<Integer> items =checkBoxGroup.getSelectedItems();
                        String selectedItems = "";
                        for(int i=0;i<items.size();i++){
                            selectedItems = selectedItems + items.get(i);
                            if(i==items.size()-1) {
                                break;
                            }
                            selectedItems = selectedItems + "@";
                        }
                        return selectedItems;
                    }
                }
            }catch(Exception err){

            }
            // Also reached after a swallowed failure, such as a cast to EditText on a node whose
            // view is a Button. The first child subtree that returns non-null wins; an empty type
            // or id returns null at once.
            for(WidgetNode child:children){
                String value = child.findValue(type,id,what);
                if(value!=null){
                    return value;
                }
            }
        }
        return null;
    }

    protected void applyEvent(String type,String id,String val,int what) {//what=0
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
            try {
                String nodeId = getValue("id");
                // Same matching rule as findValue, but every match along the walk is changed.
                if (!TextUtils.isEmpty(nodeId) && (type.equals(this.type)||what!=0) && id.equals(nodeId)) {

                    if(type.equals("View")){
                        int nVal = -1;
                        try {
                            nVal = Integer.parseInt(val);
                        }catch(Exception err){
                        }
                        if(what==1) {
                            // Only 0, 4 and 8 (VISIBLE, INVISIBLE, GONE) are applied; any other
                            // value is ignored.
                            if (nVal == 8 || nVal == 0 || nVal == 4) {
                                view.setVisibility(nVal);
                            }
                        }else if(what==2){
                            // Only "0" disables. For example "1" enables, and "abc" becomes -1,
                            // which also enables.
                            boolean enabled = nVal!=0;
                            // Group widgets use their own enable methods, chosen by the node's
                            // real type rather than the requested one.
                            if(this.type.equals("CheckBoxGroup")){
                                ((CheckBoxGroupView)view).setAllEnabled(enabled);
                            }else if(this.type.equals("RadioGroup")){
                                ((SingleChoiceLayout)view).setAllEnabled(enabled);
                            }else if(this.type.equals("ComboBox")){
                                ((ComboBox)view).setEnableEx(enabled);
                            }else{
                                view.setEnabled(enabled);
                            }
                        }
                    }else if(type.equals("Button")){
                        ((TextView)view).setText(val.toString());
                    }else if(type.equals("EditText")){
                        ((EditText)view).setText(val);
                    } else if(type.equals("TextView")) {
                        ((TextView)view).setText(val);
                    }else if(type.equals("ComboBox")) {
                        // A non-numeric value leaves the ComboBox selection unchanged.
                        ComboBox comboBox = (ComboBox)view;
                        try {
                            comboBox.setSelectedIndex(Integer.parseInt(val));
                        }catch(Exception err){
                        }
                    } else if(type.equals("RadioGroup")) {
                        SingleChoiceLayout singleChoice = (SingleChoiceLayout)view;
                        try {
                            singleChoice.selectItem(Integer.parseInt(val));
                        }catch(Exception err){
                        }
                    }else if(type.equals("CheckBoxGroup")) {
                        CheckBoxGroupView checkBoxGroup = (CheckBoxGroupView)view;
                        try {
                            // The group is cleared before parsing, so "0@x@2" leaves only item 0
                            // selected and a null value leaves the group empty.
                            checkBoxGroup.clearSelection();
                            String[] items = val.split("@");
                            for(String i : items){
                                checkBoxGroup.selectItem(Integer.parseInt(i));
                            }
                        }catch(Exception err){
                        }

                    } else if(type.equals("WebView")) {
                        // For what 1, val is taken as the window's webview event id when it parses
                        // to a non-negative number. For what 2, val is loaded as a URL.
                        if(what==1) {
                            int nVal = -1;
                            try {
                                nVal = Integer.parseInt(val);
                            } catch (Exception err) {
                            }
                            if(nVal>=0) {
                                ((AssistLayout) getRoot().view).setOnWebViewJsEventID(nVal);
                            }
                        }else if(what==2){
                            X5WebView wb = (X5WebView)view;
                            if(wb!=null) {
                                wb.loadUrl(val);
                            }
                        }
                    }
                }
            } catch (Exception err) {
                Log.i("NX","tag1 err:"+err.toString());
            }

            // The walk continues after a match, unlike findValue, which returns at the first
            // answer.
            for(WidgetNode child:children){
                child.applyEvent(type,id,val,what);
            }
        }
    }

    public View getView(){
        if(type.equals("Window")) {
            AssistLayout layout = new AssistLayout(context, this);
            String title = getValue("title");
            if(TextUtils.isEmpty(title)){
                title = "未设置标题";
            }
            // The header is added first so that AssistLayout.addView treats it as the header; the
            // Page children that follow come back as ScrollContainer views and become tabs.
            createHeader(layout,title);
            for(WidgetNode child:children){
                layout.addView(child.getView());
            }
            // view is assigned only after all children are built.
            view = layout;
            return layout;
        }else if(type.equals("Option")){//View
            // Option views are built only under a RadioGroup, ComboBox or CheckBoxGroup; elsewhere
            // the current view field is returned, which is null for a fresh node.
            if(parent!=null){
                String parentType = parent.getType();
                if(parentType.equals("RadioGroup")||parentType.equals("ComboBox")){
                    // A ComboBox or RadioGroup only reads the text from this view, while a
                    // CheckBoxGroup adds the view itself.
                    TextView txt = new TextView(context);
                    txt.setLayoutParams(new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
                    txt.setText(getValue("text"));
                    view = txt;
                }else if(parentType.equals("CheckBoxGroup")) {
                    TextView txt = new TextView(context);
                    txt.setLayoutParams(new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
                    txt.setText(getValue("text"));
                    view = txt;
                }
            }
            return view;
        }else if(type.equals("LinearLayout")){//View
            // Uses LinearLayout's default horizontal orientation; registering this node makes a
            // tap report the node's id.
            view =  new LinearLayout(context);
            for(WidgetNode child:children){
                ((LinearLayout)view).addView(child.getView());
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            view.setOnClickListener(this);
            return view;
        }else if(type.equals("Page")){//保存为View
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            for(WidgetNode child:children){
                content.addView(child.getView());
            }
            // The ScrollContainer is titled by the "title" attribute, which the pager shows as the
            // tab label.
            view = new ScrollContainer(context, getValue("title"));
            ((ScrollContainer)view).addView(content);
            view.setSelected(true);
            return view;
        }else if(type.equals("EditText")){//View
            view = new EditText(context);
            setTextView((TextView)view);
            return view;
        }else if(type.equals("TextView")){//View
            view = new TextView(context);
            setTextView((TextView)view);
            return view;
        }else if(type.equals("Button")){//View
            view = new Button(context);
            setTextView((TextView)view);
            // Button taps go to onClick, which reports this node's id through the root window.
            view.setOnClickListener(this);
            return view;
        }else if(type.equals("ComboBox")){//View
            view = new ComboBox(context);
            ((ComboBox)view).setOnItemSelectListener(this);
            // With no options, a single placeholder item is added and selected.
            if(children.size()==0){
                ((ComboBox) view).addItem("默认值");
                ((ComboBox) view).setSelectedIndex(0);
            }else{
                // Only options that produced a TextView add an item; the "select" attribute then
                // chooses the start index, defaulting to 0.
                for(WidgetNode child:children){
                    View v = child.getView();
                    if(v instanceof TextView){
                        ((ComboBox) view).addItem(((TextView)v).getText().toString());
                    }
                }
                ((ComboBox) view).setSelectedIndex(parseInt("select",0));
            }
            if(view!=null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
            }
            return view;
        }else if(type.equals("CheckBoxGroup")){//View
            view = new CheckBoxGroupView(context);
            for(WidgetNode child:children){
                // Each option's TextView is handed to the group as is.
                View v = child.getView();
                ((CheckBoxGroupView) view).addView(v);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return view;
        }else if(type.equals("RadioGroup")){//View
            view = new SingleChoiceLayout(context);
            String text = getValue("text_color");
            int textColor = ThemeColors.liteBlackColor;
            if(!TextUtils.isEmpty(text)){
                // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a colour name,
                // and throws IllegalArgumentException for other strings; setTextView instead
                // accepts only "#hex".
                textColor = Color.parseColor(text);
            }
            ((SingleChoiceLayout)view).setTextColor(textColor);
            int select = parseInt("select",0);
            for(WidgetNode child:children){
                View v = child.getView();
                if(v instanceof TextView){
                    ((SingleChoiceLayout) view).addItem(((TextView)v).getText().toString());
                }
            }
            ((SingleChoiceLayout) view).setOnItemSelectListener(this);
            ((SingleChoiceLayout) view).selectItem(select);
            return view;
        }else if((type.equals("WebView"))){
            view = new X5WebView(context);
            // The tag holds the widget id, and the node field gives the web view a reference back
            // to this node.
            view.setTag(getValue("id"));
            ((X5WebView)view).node = this;
            return view;
        }
        // Any other type gives no view.
        return null;
    }

    /**
     * A missing key makes Integer.parseInt throw, so null, "" and non-numbers all return def.
     */
    private int parseInt(String name,int def ){
        try {
            String val = attributes.get(name);
            return Integer.parseInt(val);
        }catch(Exception err){
            return def;
        }
    }
    private void createHeader(LinearLayout layout,String title){
        String color = getValue("background_color");
        int backgroundColor = ThemeColors.deepSkyColor;
        if(!TextUtils.isEmpty(color)){
            // background_color goes through Color.parseColor, with deepSkyColor used when it is
            // absent.
            backgroundColor = Color.parseColor(color);
        }
        Toolbar toolbar = new Toolbar(context);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.argb(255,255,255,255));
        toolbar.setBackgroundColor(backgroundColor);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toolbar.setLayoutParams(layoutParams);
        // For an AssistLayout this reaches its addView override, which puts the toolbar on top and
        // adds the close button to it.
        layout.addView(toolbar);
    }
    private void setTextView(TextView textView){
        String text = getValue("text");
        if(!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        // The text size is in dip, with 12 used when "text_size" is missing or not a number.
        int textSize = parseInt("text_size",12);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        String text_color = getValue("text_color");
        // text_color takes priority and textcolor is the fallback; only "#hex" is applied, so for
        // example "red" keeps liteBlackColor.
        if(TextUtils.isEmpty(text_color)) {
            text_color = getValue("textcolor");
        }
        int textColor = ThemeColors.liteBlackColor;
        if(!TextUtils.isEmpty(text_color)){
            if(text_color.matches("^#[A-Fa-f0-9]+$")){
                String color = text_color.replaceAll("^#","");
                textColor = AssistHelper.parseHex(color);
            }
        }
        textView.setTextColor(textColor);

        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // EditText fills the width and takes its height in pixels from "height", defaulting to 96;
        // other text views wrap their content.
        if(this.type.equals("EditText")) {
            width = LinearLayout.LayoutParams.MATCH_PARENT;
            height = parseInt("height",96);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
        textView.setLayoutParams(layoutParams);
    }
}
