package com.miverix.jikercloud.util.chinese2pinyin;

import com.miverix.jikercloud.entity.SortMusicBean;

import java.util.Comparator;

/** 按首字母排序歌曲，"#"排在最后 */
public class PinyinComparator implements Comparator<SortMusicBean> {

	public int compare(SortMusicBean o1, SortMusicBean o2) {
		boolean other1 = "#".equals(o1.getSortLetters()), other2 = "#".equals(o2.getSortLetters());
		if (other1 || other2) {
			return other1 == other2 ? 0 : other1 ? 1 : -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
