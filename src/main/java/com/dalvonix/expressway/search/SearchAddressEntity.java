package com.dalvonix.expressway.search;

/**
 * 地址搜索结果（PlaEventService.searchAddress 的应答元素）。目前没有代码读取其字段。
 */
public class SearchAddressEntity {
}
