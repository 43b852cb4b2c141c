/*
 * Builds a three-level tree from an XML stream of nested treeNode elements: each outer treeNode
 * becomes a chapter, its children sections and their children orders. One pull parser is advanced
 * by three nested loops, each running until it meets an end tag, so each level ends on the end tag
 * of the element that opened it and hands that event back to the level above. Sections whose diffi
 * attribute is "0" are left out; title and value2 are read at every level, with missing attributes
 * stored as null.
 */
package com.my.pupil_android_phone.content.util;

import android.util.Xml;

import com.my.pupil_android_phone.content.dto.CharpterData;
import com.my.pupil_android_phone.content.dto.OrderData;
import com.my.pupil_android_phone.content.dto.SectionData;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class YanWuChangCharpterSectionOrder {

    /**
     * Reads the stream as UTF-8; the method makes no close call on it, so the caller keeps
     * ownership. Returns an empty list when the document holds no treeNode element.
     */
    public ArrayList<CharpterData> parse(InputStream is) throws Exception {
        CharpterData charpterData = null;
        SectionData sectionData = null;
        OrderData orderData = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        ArrayList<CharpterData> charpterDatas = new ArrayList<CharpterData>();
        ArrayList<SectionData> sectionDatas = null;
        ArrayList<OrderData> orderDatas = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    if (parser.getName().equals("treeNode")) {
                        charpterData = new CharpterData();
                        charpterData.setTitle(parser.getAttributeValue(null, "title"));
                        charpterData.setValue(parser.getAttributeValue(null, "value2"));

                        eventType = parser.next();
                        sectionDatas = new ArrayList<SectionData>();
                        // Text and whitespace between sections are neither start nor end tags, so
                        // the loop steps past them; the first end tag met at this level is the
                        // chapter's own, which ends the loop.
                        while (eventType != XmlPullParser.END_TAG) {
                            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("treeNode")) {
                                sectionData = new SectionData();
                                sectionData.setTitle(parser.getAttributeValue(null, "title"));
                                sectionData.setValue(parser.getAttributeValue(null, "value2"));
                                sectionData.setParentid(parser.getAttributeValue(null, "parentid"));
                                // An empty or missing diffi attribute defaults to "1,3,5". Any other
                                // value is stored as given.
                                if (parser.getAttributeValue(null, "diffi") == null || "".equals(parser.getAttributeValue(null, "diffi"))) {
                                    sectionData.setDiffi("1,3,5");
                                } else {
                                    sectionData.setDiffi(parser.getAttributeValue(null, "diffi"));
                                }
                                eventType = parser.next();
                                orderDatas = new ArrayList<OrderData>();
                                // Each order's end tag is consumed by the check below before the
                                // loop advances, so the end tag that stops this loop is normally
                                // the section's.
                                while (eventType != XmlPullParser.END_TAG) {
                                    if (eventType == XmlPullParser.START_TAG) {
                                        if (parser.getName().equals("treeNode")) {
                                            orderData = new OrderData();
                                            orderData.setTitle(parser.getAttributeValue(null, "title"));
                                            orderData.setValue(parser.getAttributeValue(null, "value2"));
                                            orderData.setKnowledge_id(parser.getAttributeValue(null, "knowledge_id"));
                                            orderData.setKnowledge_time(parser.getAttributeValue(null, "knowledge_time"));
                                        }
                                    }
                                    if (eventType == XmlPullParser.START_TAG) {
                                        // An order is added when its end tag comes after its start
                                        // tag, with at most text or whitespace between them. A child
                                        // element inside makes next() return another event, and that
                                        // order is not added.
                                        if (parser.next() == XmlPullParser.TEXT) {
                                            parser.next();
                                        }
                                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                                            if (parser.getName().equals("treeNode")) {
                                                orderDatas.add(orderData);
                                                orderData = null;
                                            }
                                        }
                                    }
                                    eventType = parser.next();
                                }
                                sectionData.setOrderDataList(orderDatas);
                            }
                            // Reached with an end tag only after an order loop, so this is the
                            // section's end tag. A section with diffi="0" is not added, while one
                            // with a missing diffi got "1,3,5" above and is kept.
                            if (eventType == XmlPullParser.END_TAG) {
                                if (!sectionData.getDiffi().equals("0")) {
                                    sectionDatas.add(sectionData);
                                    sectionData = null;
                                }
                            }
                            eventType = parser.next();
                        }
                        // An empty section list is still set when the chapter has no section
                        // children.
                        charpterData.setSectionDataList(sectionDatas);
                    }
                // START_TAG falls through with no break: when a chapter's loops finish, the
                // current event is the chapter's end tag, so this check adds it in the same pass.
                // Other start tags, and end tags of other elements such as a wrapping root, are
                // not named treeNode and add nothing.
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("treeNode")) {
                        charpterDatas.add(charpterData);
                        charpterData = null;
                    }
                    break;
                default:
                    break;
            }
            // Moves past the event just handled, including a chapter's end tag consumed by the
            // fall-through.
            eventType = parser.next();
        }
        return charpterDatas;
    }

}
