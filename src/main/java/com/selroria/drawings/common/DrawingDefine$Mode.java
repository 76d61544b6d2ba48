package com.selroria.drawings.common;

/**
 * Reordering constants changes the ordinal() of every constant after the moved one.
 */
public enum DrawingDefine$Mode // 操作类型
{
	NONE,            // 查看
	LENGTH,            // 测距
	AREA,            // 测面积
	COORD,            // 获坐标
	MARKER,            // 加标记
	PITCH_MARKER,        // 加箭头批注
	DRAG_MARKER,        // 标记拖动
	CO_PUSHPIN_MARKER,    // 协同推送图钉标记
	PROCESS_PUSHPIN_MARKER, // 加工艺检查图钉标记
	IMAGE_MARKER,       // 图片标记
}
