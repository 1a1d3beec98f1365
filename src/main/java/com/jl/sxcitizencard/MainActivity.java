/*
 * Drives a four-tab bottom bar and shows one fragment at a time in the main_fra container. Clicks
 * on the tabs reach widgetClick, which recolors the tabs and swaps the fragment. The service and
 * life tabs first check login, trying the static StateValue.ISLOGIN flag and then UserManegment,
 * and open LoginAc when neither reports a login. setService is a public entry that selects the
 * service tab and passes a mod string to ServiceFra.
 */
package com.jl.sxcitizencard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.jl.sxcitizencard.ac.LoginAc;
import com.jl.sxcitizencard.base.BaseActivity;
import com.jl.sxcitizencard.base.BaseFragment;
import com.jl.sxcitizencard.fra.HomeFra;
import com.jl.sxcitizencard.fra.LifeFra;
import com.jl.sxcitizencard.fra.MineFra;
import com.jl.sxcitizencard.fra.ServiceFra;
import com.jl.sxcitizencard.util.StateValue;
import com.jl.sxcitizencard.util.UserManegment;

public class MainActivity extends BaseActivity {
    private Intent intent;
    /**
     * Public tab buttons, null until initView assigns them, so setListener and setAllBottomBar
     * depend on initView having run first.
     */
    public RadioButton homeRB,serviceRB,lifeRB,mineRB;


    @Override
    public void initView(View view) {
             homeRB= $(R.id.main_bottom_bar_home);
             serviceRB= $(R.id.main_bottom_bar_service);
             lifeRB= $(R.id.main_bottom_bar_life);
             mineRB= $(R.id.main_bottom_bar_mine);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void setListener() {
              // Each click goes to this activity, which the base class routes to widgetClick.
              homeRB.setOnClickListener(this);
              serviceRB.setOnClickListener(this);
              lifeRB.setOnClickListener(this);
              mineRB.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.main_bottom_bar_home:
                setAllBottomBar(homeRB);
                gotoFrgment(new HomeFra());
                break;
            case R.id.main_bottom_bar_service:
                setAllBottomBar(serviceRB);
                // The static flag is checked first and UserManegment only when it is false. If
                // both fail, LoginAc opens, the tab text is already recolored, and the fragment in
                // main_fra stays as it was.
                if(StateValue.ISLOGIN)  gotoFrgment(new ServiceFra());
                else if(UserManegment.getInstance().isLogin(this))  gotoFrgment(new ServiceFra());
                else
                    startActivity(new Intent(MainActivity.this,LoginAc.class));
                break;
            case R.id.main_bottom_bar_life:
                setAllBottomBar(lifeRB);
                if(StateValue.ISLOGIN)  gotoFrgment(new LifeFra());
                else if(UserManegment.getInstance().isLogin(this))  gotoFrgment(new LifeFra());
                else
                    startActivity(new Intent(MainActivity.this,LoginAc.class));
                break;
            case R.id.main_bottom_bar_mine:
                setAllBottomBar(mineRB);
                gotoFrgment(new MineFra());
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initParms(Bundle parms) {
        // The home fragment is shown at startup, but no tab is recolored here.
        gotoFrgment(new HomeFra());
    }

    public void setAllBottomBar(RadioButton radioButton){
        // All four tabs are reset to color_app_02 before the chosen one gets color_app_01. The
        // chosen tab is one of the four, so reversing this order would leave it grey.
        homeRB.setTextColor(getResources().getColor(R.color.color_app_02));
        serviceRB.setTextColor(getResources().getColor(R.color.color_app_02));
        lifeRB.setTextColor(getResources().getColor(R.color.color_app_02));
        mineRB.setTextColor(getResources().getColor(R.color.color_app_02));
        radioButton.setTextColor(getResources().getColor(R.color.color_app_01));
    }

    /**
     * 切换 fragment
     * @param fragment Fragment
     */
    private void gotoFrgment(BaseFragment fragment){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in main_fra. Each tab click therefore shows a new
        // instance rather than reusing the old one.
        fragmentTransaction.replace(R.id.main_fra, fragment);
        fragmentTransaction.commit();
    }
    public void setService(String mod){
        // Unlike a tab click, this path also sets the radio button's checked state.
        serviceRB.setChecked(true);
        setAllBottomBar(serviceRB);
        if(StateValue.ISLOGIN){
            ServiceFra fra=new ServiceFra();
            Bundle bundle=new Bundle();
            // The mod value is stored in the fragment arguments under the key "MOD".
            bundle.putString("MOD",mod);
            fra.setArguments(bundle);
            gotoFrgment(fra);
        }else if(UserManegment.getInstance().isLogin(this)){
            ServiceFra fra=new ServiceFra();
            Bundle bundle=new Bundle();
            bundle.putString("MOD",mod);
            fra.setArguments(bundle);
            gotoFrgment(fra);
        }else {
            startActivity(new Intent(MainActivity.this,LoginAc.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
