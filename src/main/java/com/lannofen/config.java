package com.lannofen;

/**
 * Interface fields are implicitly static final. The value must stay within proUrl's bounds, 0 to
 * 4.
 */
public interface config {
	// proUrl 的下标：0 正式，1 测试，其余为局域网地址
	int urlIndex = 0;
}
