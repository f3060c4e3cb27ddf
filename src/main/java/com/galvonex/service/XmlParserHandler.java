/*
 * Builds a three-level tree of named models from SAX events, with one_Level elements holding
 * two_Level lists and those holding three_Level lists. Each start tag puts a fresh model into one
 * of three shared fields, and the matching end tag appends it to the model held one level up, so
 * the elements must nest in that order. After parsing, getDataList returns the top-level list.
 */
package com.galvonex.service;

import com.galvonex.bean.db.PerfessionOneModel;
import com.galvonex.bean.db.PerfessionThreeModel;
import com.galvonex.bean.db.PerfessionTwoModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserHandler extends DefaultHandler{

	  /**
     * 用来保存该XML文件的所有数据
     */
    private List<PerfessionOneModel> oneList = new ArrayList<PerfessionOneModel>();
    /**
     * Each of these fields holds the element currently open at its level and is replaced at every
     * start tag.
     */
    PerfessionOneModel oneModel= new PerfessionOneModel();
    PerfessionTwoModel twoModel = new PerfessionTwoModel();
    PerfessionThreeModel threeModel = new PerfessionThreeModel();
    public XmlParserHandler() {
    }
 
    /**
     * oneList is never cleared, because startDocument is empty, so a second parse with the same
     * handler appends to the earlier results.
     */
    public List<PerfessionOneModel> getDataList() {
        return oneList;
    }

    @Override
    public void startDocument() throws SAXException {
        // 文档开始解析时调用这个方法

    }
 
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // 当遇到开始标记的时候，调用这个方法
        if (qName.equals("one_Level")) {
        	oneModel= new PerfessionOneModel();
        	// The name comes from the first attribute, whatever that attribute is called; an
        	// element with no attributes gets a null name.
        	oneModel.setName(attributes.getValue(0));
        	oneModel.setTwoList(new ArrayList<PerfessionTwoModel>());

        }else if (qName.equals("two_Level")) {
        	twoModel = new PerfessionTwoModel();
        	twoModel.setName(attributes.getValue(0));
        	twoModel.setThreeList(new ArrayList<PerfessionThreeModel>());

        }
        else if(qName.equals("three_Level")){
        	threeModel = new PerfessionThreeModel();
        	threeModel.setName(attributes.getValue(0));

        }
    }
 
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // 遇到结束标记的时候，会调用这个方法
        if (qName.equals("three_Level")) {
        	twoModel.getThreeList().add(threeModel);
        	

        }else if (qName.equals("two_Level")) {
        	oneModel.getTwoList().add(twoModel);
        	

        }else if (qName.equals("one_Level")) {
        	oneList.add(oneModel);
        	

        }
    }
 
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

    }
}
