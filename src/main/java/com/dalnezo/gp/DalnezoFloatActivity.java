package com.dalnezo.gp;

/**
 * The floating ball's menu page: the same web page activity as DalnezoRefundActivity, under the
 * name FloatView starts.
 */
public class DalnezoFloatActivity extends DalnezoRefundActivity {
}
