package com.quavoza.intelligencegame.story;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 加速显示
 */
class StoryItemViewHolder {
	final StoryItemAdapter adapter;   //主适配器

	TextView idView;   //显示序号
	TextView readView;  //显示阅读状态（已经阅读/未阅读）
	ImageView difficultyView;  //显示难度
	TextView textView;   //显示标题
	
	/**
	 * 加速显示
	 * @param adapter 主适配器
	 */
	StoryItemViewHolder(StoryItemAdapter adapter){
		this.adapter = adapter;
	}
}
