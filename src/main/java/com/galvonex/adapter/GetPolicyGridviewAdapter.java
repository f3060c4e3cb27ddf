/*
 * Fills a grid with one cell per award, showing its title and an icon. Which icon variant appears
 * depends on whether the score saved under "p_Score" in the "ScoreInfo" preferences reaches the
 * award's poScore. getView decides between the reached and not-reached case, then calls setButton1
 * or setButton2, which pick a drawable from the award's poId. Those two helpers read the shared
 * viewHolder field rather than taking the holder as an argument, so getView must set viewHolder
 * for the current cell before calling them.
 */
package com.galvonex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.bean.GetAward;
import com.galvonex.home.R;
import com.galvonex.util.SPUtil;

import java.util.ArrayList;

/**
 * Grid of policy awards; an award's icon is shown as available when the
 * stored score reaches the award's required score.
 */
public class GetPolicyGridviewAdapter extends BaseAdapter {

	/**
	 * Kept by reference; every bind reads the award's poTitle, poScore and poId from it.
	 */
	private ArrayList<GetAward> list;
	private Context mContext;
	/**
	 * Holds the cell currently being bound and is shared between getView and the icon helpers; it
	 * only points at the right cell during a getView call.
	 */
	private ViewHolder viewHolder;
	/**
	 * Rebuilt on every bind, so each cell reads the score as currently stored.
	 */
	private SPUtil sp_score;

	public GetPolicyGridviewAdapter(Context mContext,ArrayList<GetAward> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return (list != null) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means a new cell is inflated without a parent; otherwise the holder
		// stored in its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_policy_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.policy_item_title);
			viewHolder.mBg = (ImageView) convertView.findViewById(R.id.policy_item_img);
			// Marks the cell's inner layout as a scroll container, which lets the window resize
			// rather than pan when a soft input area is open.
			convertView.findViewById(R.id.policy_item_layout).setScrollContainer(true);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.title.setText(list.get(position).poTitle);
		sp_score = new SPUtil(mContext,"ScoreInfo",Context.MODE_PRIVATE);
		// An empty stored score skips the comparison and shows the award as not reached.
		String p_score=sp_score.get("p_Score");
		if(!"".equals(p_score)){
			// Both strings are parsed as floats. A stored score of "120" against a poScore of
			// "100" compares 120.0 >= 100.0 and shows the reached icon. Text that is not a number
			// makes Float.valueOf throw NumberFormatException, and a null poScore throws as well.
			if(Float.valueOf(p_score)>=Float.valueOf(list.get(position).poScore)){
				// Every position branch, the final else included, calls setButton1 with the same
				// position, so the icon depends only on poId and not on where the cell sits.
				if(position == 0){
					setButton1(position);
				}else if(position == 1){
					setButton1(position);
				}else if(position == 2){
					setButton1(position);
				}else if(position == 3){
					setButton1(position);
				}else if(position == 4){
					setButton1(position);
				}else if(position == 5){
					setButton1(position);
				}else if(position == 6){
					setButton1(position);
				}else if(position == 7){
					setButton1(position);
				}else if(position == 8){
					setButton1(position);
				}else if(position == 9){
					setButton1(position);
				}else if(position == 10){
					setButton1(position);
				}else if(position == 11){
					setButton1(position);
				}else if(position == 12){
					setButton1(position);
				}else if(position == 13){
					setButton1(position);
				}else if(position == 14){
					setButton1(position);
				}else if(position == 15){
					setButton1(position);
				}else if(position == 16){
					setButton1(position);
				}else if(position == 17){
					setButton1(position);
				}else if(position == 18){
					setButton1(position);
				}else{
					setButton1(position);
				}
			}else{
				// The title is disabled for an award the score has not reached; here too every
				// position test leads to the same setButton2 call.
				viewHolder.title.setEnabled(false);
				if(position == 0){
					setButton2(position);
				}else if(position == 1){
					setButton2(position);
				}else if(position == 2){
					setButton2(position);
				}else if(position == 3){
					setButton2(position);
				}else if(position == 4){
					setButton2(position);
				}else if(position == 5){
					setButton2(position);
				}else if(position == 6){
					setButton2(position);
				}else if(position == 7){
					setButton2(position);
				}else if(position == 8){
					setButton2(position);
				}else if(position == 9){
					setButton2(position);
				}else if(position == 10){
					setButton2(position);
				}else if(position == 11){
					setButton2(position);
				}else if(position == 12){
					setButton2(position);
				}else if(position == 13){
					setButton2(position);
				}else if(position == 14){
					setButton2(position);
				}else if(position == 15){
					setButton2(position);
				}else if(position == 16){
					setButton2(position);
				}else if(position == 17){
					setButton2(position);
				}else if(position == 18){
					setButton2(position);
				}else{
					setButton2(position);
				}
			}
		}else{
			// A missing stored score is handled like a score below the requirement: the title is
			// disabled and the setButton2 icon is shown.
			viewHolder.title.setEnabled(false);
			if(position == 0){
				setButton2(position);
			}else if(position == 1){
				setButton2(position);
			}else if(position == 2){
				setButton2(position);
			}else if(position == 3){
				setButton2(position);
			}else if(position == 4){
				setButton2(position);
			}else if(position == 5){
				setButton2(position);
			}else if(position == 6){
				setButton2(position);
			}else if(position == 7){
				setButton2(position);
			}else if(position == 8){
				setButton2(position);
			}else if(position == 9){
				setButton2(position);
			}else if(position == 10){
				setButton2(position);
			}else if(position == 11){
				setButton2(position);
			}else if(position == 12){
				setButton2(position);
			}else if(position == 13){
				setButton2(position);
			}else if(position == 14){
				setButton2(position);
			}else if(position == 15){
				setButton2(position);
			}else if(position == 16){
				setButton2(position);
			}else if(position == 17){
				setButton2(position);
			}else if(position == 18){
				setButton2(position);
			}else{
				setButton2(position);
			}
		}
		return convertView;
	}
	/**
	 * Chooses the reached-variant drawable by comparing poId as a string against a fixed set of
	 * ids; for example, poId "97" gets baozhi1. An id outside the set gets ic_launcher from the
	 * com.pulltorefresh resources, and a null poId throws NullPointerException.
	 */
	private void setButton1(int position){
		if(list.get(position).poId.equals("96")){
			viewHolder.mBg.setImageResource(R.drawable.kepu1);
		}else if(list.get(position).poId.equals("97")){
			viewHolder.mBg.setImageResource(R.drawable.baozhi1);
		}else if(list.get(position).poId.equals("99")){
			viewHolder.mBg.setImageResource(R.drawable.gongzu1);
		}else if(list.get(position).poId.equals("100")){
			viewHolder.mBg.setImageResource(R.drawable.xuli1);
		}else if(list.get(position).poId.equals("101")){
			viewHolder.mBg.setImageResource(R.drawable.jiankang1);
		}else if(list.get(position).poId.equals("102")){
			viewHolder.mBg.setImageResource(R.drawable.yingji1);
		}else if(list.get(position).poId.equals("162")){
			viewHolder.mBg.setImageResource(R.drawable.pingan1);
		}else if(list.get(position).poId.equals("164")){
			viewHolder.mBg.setImageResource(R.drawable.jingdian1);
		}else if(list.get(position).poId.equals("183")){
			viewHolder.mBg.setImageResource(R.drawable.gonghui1);
		}else if(list.get(position).poId.equals("184")){
			viewHolder.mBg.setImageResource(R.drawable.fanxiang1);
		}else if(list.get(position).poId.equals("185")){
			viewHolder.mBg.setImageResource(R.drawable.wenti1);
		}else if(list.get(position).poId.equals("186")){
			viewHolder.mBg.setImageResource(R.drawable.luohu1);
		}else if(list.get(position).poId.equals("187")){
			viewHolder.mBg.setImageResource(R.drawable.fanxiangbaoxian1);
		}else if(list.get(position).poId.equals("188")){
			viewHolder.mBg.setImageResource(R.drawable.xiaoedaikuan1);
		}else if(list.get(position).poId.equals("189")){
			viewHolder.mBg.setImageResource(R.drawable.qikan1);
		}else if(list.get(position).poId.equals("190")){
			viewHolder.mBg.setImageResource(R.drawable.liuzhenlibao1);
		}else if(list.get(position).poId.equals("191")){
			viewHolder.mBg.setImageResource(R.drawable.shoujiliuliang1);
		}else if(list.get(position).poId.equals("192")){
			viewHolder.mBg.setImageResource(R.drawable.ruxue1);
		}else if(list.get(position).poId.equals("193")){
			viewHolder.mBg.setImageResource(R.drawable.jiankangtijian1);
		}else{
			viewHolder.mBg.setImageResource(com.pulltorefresh.R.drawable.ic_launcher);
		}
	}
	/**
	 * Mirrors setButton1 for awards not yet reached, using the matching variant drawables; for
	 * example, poId "97" gets baozhi2. Ids outside the set fall back to logo2 from this app's own
	 * resources.
	 */
	private void setButton2(int position){
		if(list.get(position).poId.equals("96")){
			viewHolder.mBg.setImageResource(R.drawable.kepu2);
		}else if(list.get(position).poId.equals("97")){
			viewHolder.mBg.setImageResource(R.drawable.baozhi2);
		}else if(list.get(position).poId.equals("99")){
			viewHolder.mBg.setImageResource(R.drawable.gongzu2);
		}else if(list.get(position).poId.equals("100")){
			viewHolder.mBg.setImageResource(R.drawable.xueli2);
		}else if(list.get(position).poId.equals("101")){
			viewHolder.mBg.setImageResource(R.drawable.jiankang2);
		}else if(list.get(position).poId.equals("102")){
			viewHolder.mBg.setImageResource(R.drawable.yingji2);
		}else if(list.get(position).poId.equals("162")){
			viewHolder.mBg.setImageResource(R.drawable.pingan2);
		}else if(list.get(position).poId.equals("164")){
			viewHolder.mBg.setImageResource(R.drawable.jingdian2);
		}else if(list.get(position).poId.equals("183")){
			viewHolder.mBg.setImageResource(R.drawable.gonghui2);
		}else if(list.get(position).poId.equals("184")){
			viewHolder.mBg.setImageResource(R.drawable.fanxiang2);
		}else if(list.get(position).poId.equals("185")){
			viewHolder.mBg.setImageResource(R.drawable.wenti2);
		}else if(list.get(position).poId.equals("186")){
			viewHolder.mBg.setImageResource(R.drawable.luohu2);
		}else if(list.get(position).poId.equals("187")){
			viewHolder.mBg.setImageResource(R.drawable.fanxiangbaoxian2);
		}else if(list.get(position).poId.equals("188")){
			viewHolder.mBg.setImageResource(R.drawable.xiaoedaikuan2);
		}else if(list.get(position).poId.equals("189")){
			viewHolder.mBg.setImageResource(R.drawable.qikan2);
		}else if(list.get(position).poId.equals("190")){
			viewHolder.mBg.setImageResource(R.drawable.liuzhenlibao2);
		}else if(list.get(position).poId.equals("191")){
			viewHolder.mBg.setImageResource(R.drawable.shoujiliuliang2);
		}else if(list.get(position).poId.equals("192")){
			viewHolder.mBg.setImageResource(R.drawable.ruxue2);
		}else if(list.get(position).poId.equals("193")){
			viewHolder.mBg.setImageResource(R.drawable.jiankangtijian2);
		}else{
			viewHolder.mBg.setImageResource(R.drawable.logo2);
		}
	}
	/**
	 * Caches the two views looked up once per inflated cell and is stored as that cell's tag.
	 */
	static class ViewHolder {
		TextView title;
		ImageView mBg;
	}

}
