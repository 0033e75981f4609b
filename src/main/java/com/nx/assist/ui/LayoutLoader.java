/*
 * Parses layout XML text into a WidgetNode tree rooted at the first Window element and returns
 * that window's built view. A pull parser walks start and end tags, and the currently open node is
 * tracked, so elements nest as they do in the XML. Tags that appear before the Window are ignored,
 * and a second Window stops parsing. setContext must be called before loading, because every node
 * captures the context.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.util.Log;
import android.util.Xml;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.xmlpull.v1.XmlPullParser;

public class LayoutLoader {
    private static LayoutLoader instance = null;
    private Context context = null;
    private LayoutLoader(){
    }
    /**
     * The single instance is created lazily on first use and shared by all callers.
     */
    public static LayoutLoader getInstance(){
        if(instance == null){
            instance = new LayoutLoader();
        }
        return instance;
    }
    public void setContext(Context context){
        this.context = context;
    }
    private void readAttributes(XmlPullParser parser, WidgetNode node){
        for(int i=0;i<parser.getAttributeCount();i++) {
            String attribute 	= parser.getAttributeName(i);
            String value 		= parser.getAttributeValue(i);
            node.setAttribute(attribute,value);
        }
    }
    public LinearLayout loadLayout(String name,String xml,String path){
        // path must name an existing file, or null is returned before any parsing; the same path
        // is then given to every node.
        if(!new File(path).exists()){
            return null;
        }
        WidgetNode ui	= null;
        try{
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // The XML string is encoded to UTF-8 bytes and read back as UTF-8.
            pullParser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")),"utf-8");
            int eventType = pullParser.getEventType();
            WidgetNode current = null;
            while(eventType != XmlPullParser.END_DOCUMENT){
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = pullParser.getName();
                    WidgetNode self = new WidgetNode(context,name,tagName,path);
                    readAttributes(pullParser,self);
                    if(tagName.equals("Window")){
                        if(ui!=null){//当前已生成UI、仅允许配置文件中出现一个UI
                            break;
                        }
                        ui = self;
                        current = self;
                    }else if(ui!=null){
                        // Inside the window each new element becomes a child of the open node and
                        // then the open node itself.
                        current.addChild(self);
                        current = self;
                    }
                }else if(eventType == XmlPullParser.END_TAG) {
                    // current follows the open element. Climbing via the parent works because
                    // addChild sets the parent even for rejected children.
                    if ( current != null){
                        current = current.getParent();
                    }
                }
                eventType = pullParser.next();
            }
        }catch(Exception err){
            // After an error, the part of the tree already built is still turned into a view
            // below.
            Log.i("NX","err:"+err.toString());
        }
        if(ui!=null){
            // getView builds the whole view tree at this point, with the Window node becoming an
            // AssistLayout.
            return (LinearLayout)ui.getView();
        }
        return null;
    }
}
