package com.lannofen.Adapter;

/**
 * 滚轮 适配器
 */
public interface WheelAdapter {
    
    /**
     * @return 最大的 item 的 长度
     */
    public int getMaximumLength();
    
    /**
     * @return Number of items
     */
    public int getItemsCount();
    
    /**
     * 返回给定索引处的item
     * 
     * @param index 项目索引
     * @return item value
     */
    public String getItem(int index);
}
