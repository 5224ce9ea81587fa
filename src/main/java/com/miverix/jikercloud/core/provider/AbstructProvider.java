package com.miverix.jikercloud.core.provider;

import java.util.List;

/**
 * 媒体库查询的公共接口
 */
public interface AbstructProvider {

	public List<?> getList();
}
