/*
 * Template for the app's screens: onCreate runs a fixed sequence of abstract hooks. Every click on
 * a view that registers the activity as its listener is routed to widgetClick.
 */
package com.jl.sxcitizencard.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. The layout is set before initView looks up views, and extras are
        // parsed before setListener and doBusiness, so doBusiness can rely on both. initView runs
        // before initParms, so view lookups cannot depend on extras.
        setContentView(bindLayout());
        initView(getWindow().getDecorView());
        initParms(getIntent().getExtras());
        setListener();
        doBusiness(this);
    }

    protected <T extends View> T $(int resId) {
        // Unchecked cast to whatever type the caller assigns to: a wrong type fails with
        // ClassCastException at the assignment, and an unknown id yields null.
        return (T) findViewById(resId);
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    //布局
    public abstract int bindLayout();

    //初始化控件
    public abstract void initView(View view);

    //参数
    public abstract void initParms(Bundle parms);

    //监听
    public abstract void setListener();

    //点击事件
    public abstract void widgetClick(View v);

    //具体的实现
    public abstract void doBusiness(Context mContext);
}
