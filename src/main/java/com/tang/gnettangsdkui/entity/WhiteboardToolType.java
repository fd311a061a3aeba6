/*
 * Whiteboard drawing tool ids kept as plain long constants numbered 0 to 10 rather than an enum.
 */
package com.tang.gnettangsdkui.entity;

public class WhiteboardToolType {
    /**
     * Because these are bare longs, any long value compiles where a tool id is expected, so only
     * the listed values name a tool.
     */
    public static final long WB_TOOL_TYPE_NONE = 0;//未指定
    public static final long WB_TOOL_TYPE_LINE = 1;//画直线
    public static final long WB_TOOL_TYPE_RECTANGLE = 2;//画矩形
    public static final long WB_TOOL_TYPE_ELLIPSE = 3;//画椭圆
    public static final long WB_TOOL_TYPE_TEXT = 4;//输入文字
    public static final long WB_TOOL_TYPE_GRAFFITI = 5;//涂鸦
    public static final long WB_TOOL_TYPE_POINTER = 6;//激光指针
    public static final long WB_TOOL_TYPE_LABEL = 7;//选框操作
    public static final long WB_TOOL_TYPE_SELECT = 8;//选择操作
    public static final long WB_TOOL_TYPE_ERASER = 9;//橡皮擦
    public static final long WB_TOOL_TYPE_TAIL = 10;
}
