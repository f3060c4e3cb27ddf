/*
 * Reads the three-level job title tree from the job_title.xml asset with a SAX parser and
 * XmlParserHandler. It flattens the tree into the top-level names, a map from each first-level
 * name to its second-level names, and a map from each second-level name to its third-level names.
 * It also presets the current selection to the first entry at every level. Subclasses call
 * initOneDatas before they read these fields.
 */
package com.galvonex.home;

import android.app.Activity;
import android.content.res.AssetManager;

import com.galvonex.bean.db.PerfessionOneModel;
import com.galvonex.bean.db.PerfessionThreeModel;
import com.galvonex.bean.db.PerfessionTwoModel;
import com.galvonex.service.XmlParserHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 基础职称Activity
 * 
 * 
 */
public class BaseJobTitleActivity extends Activity {
	// 所有一级名称
	protected String[] mOneDatas;
	// key - 一级 value - 二级s
	protected Map<String, String[]> mTwoDatasMap = new HashMap<String, String[]>();
	// key - 二级 values - 三级s
	protected Map<String, String[]> mThreeDatasMap = new HashMap<String, String[]>();

	// 当前一级的名称
	protected String mCurrentOneName;
	// 当前二级的名称
	protected String mCurrentTwoName;
	// 当前三级的名称
	protected String mCurrentThreeName = "";

	/**
	 * mThreeDatasMap is keyed only by the second-level name. If two first-level entries hold
	 * second-level names that are the same, the later one's third-level list replaces the earlier.
	 */
	protected void initOneDatas() {
		AssetManager asset = getAssets();
		try {
			InputStream input = asset.open("job_title.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			List<PerfessionOneModel> oneList = handler.getDataList();
			// 初始化默认选中的一级、二级、三级
			if (oneList != null && !oneList.isEmpty()) {
				// The default selection is the first entry at each level; mCurrentThreeName stays
				// "" unless a second level exists.
				mCurrentOneName = oneList.get(0).getName();
				List<PerfessionTwoModel> twoList = oneList.get(0).getTwoList();
				if (twoList != null && !twoList.isEmpty()) {
					mCurrentTwoName = twoList.get(0).getName();
					List<PerfessionThreeModel> districtList = twoList.get(0).getThreeList();
					mCurrentThreeName = districtList.get(0).getName();
				}
			}

			// Each array is sized from its parsed list, so index i in mOneDatas matches oneList
			// and j matches twoList.
			mOneDatas = new String[oneList.size()];
			for (int i = 0; i < oneList.size(); i++) {
				// 遍历所有一级对象获取对象的名字
				mOneDatas[i] = oneList.get(i).getName();
				List<PerfessionTwoModel> twoList = oneList.get(i).getTwoList();
				String[] twoNames = new String[twoList.size()];
				for (int j = 0; j < twoList.size(); j++) {
					twoNames[j] = twoList.get(j).getName();
					List<PerfessionThreeModel> threeList = twoList.get(j).getThreeList();
					String[] threeNameArray = new String[threeList.size()];
					PerfessionThreeModel[] PerfessionThreeModelArray = new PerfessionThreeModel[threeList.size()];
					for (int k = 0; k < threeList.size(); k++) {
						// Each third-level model is rebuilt from its name, and only the names are
						// stored in mThreeDatasMap.
						PerfessionThreeModel m = new PerfessionThreeModel(threeList.get(k).getName());
						PerfessionThreeModelArray[k] = m;
						threeNameArray[k] = m.getName();
					}
					mThreeDatasMap.put(twoNames[j], threeNameArray);
				}
				mTwoDatasMap.put(oneList.get(i).getName(), twoNames);
			}

		} catch (Throwable e) {
			// Any parse or read failure is only printed. The fields keep whatever was filled
			// before it; for example, mOneDatas stays null if the failure comes before the arrays
			// are built.
			e.printStackTrace();
		}

	}
}
