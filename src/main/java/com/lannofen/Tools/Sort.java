/*
 * Sorts the dealer and insurer lists in place by name with a single Collator for Locale.CHINA.
 * sortBrand returns the same list for chaining, and sortInsur returns nothing.
 */
package com.lannofen.Tools;

import com.lannofen.data.Data_Base;
import com.lannofen.data.Data_BrandMain;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Sorts brands and insurers by name in Chinese (pinyin) order.
 */
public class Sort {
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	public List<Data_BrandMain> sortBrand(List<Data_BrandMain> list) {
		Collections.sort(list, new Comparator<Data_BrandMain>() {
			@Override
			public int compare(Data_BrandMain a, Data_BrandMain b) {
				return collator.compare(a.getBrandName(), b.getBrandName());
			}
		});
		// Returns the list that was passed in, now reordered in place; it is not a new list.
		return list;
	}

	public void sortInsur(List<Data_Base> list) {
		Collections.sort(list, new Comparator<Data_Base>() {
			@Override
			public int compare(Data_Base a, Data_Base b) {
				return collator.compare(a.getBaseName(), b.getBaseName());
			}
		});
	}
}
