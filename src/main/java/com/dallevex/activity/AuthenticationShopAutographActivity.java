/*
 * Shows an agreement page from the app assets together with a signature pad, and closes with a
 * result once something has been signed. The pad is created in code and added to the sign frame at
 * the frame's own layout size. The confirm row refuses an empty pad. Back opens
 * AuthenticationShopIdActivity instead, and onDestroy clears the pad.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.model.AllBaseActivity;

public class AuthenticationShopAutographActivity extends AllBaseActivity implements View.OnClickListener {
    private SignaturePad sp;
    private boolean isReaded=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_shop_autograph_activity);
        initListener();
        initViews();
    }

    private void initViews() {
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),"协议");

        WebView mWebView=(WebView)findViewById(R.id.tvCWJ);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled for the local agreement.html shipped in the assets folder.
        mWebView.loadUrl("file:///android_asset/agreement.html");

        FrameLayout frame = (FrameLayout)findViewById(R.id.sign);
        FrameLayout.LayoutParams tparams=new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        tparams.gravity=Gravity.CENTER;
        // Width and height are copied from the frame's layout params, so the pad matches the size
        // declared for the frame in the layout.
        tparams.width=frame.getLayoutParams().width;
        tparams.height=frame.getLayoutParams().height;
        sp= new SignaturePad(AuthenticationShopAutographActivity.this);//绘图画面
        frame.addView(sp,tparams);
    }

    public void initListener() {
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        findViewById(R.id.tableRow8).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mer_detial_back:
                onBackPressed();
                break;
            case R.id.tableRow8:
                // isEmpty is true until the user draws, so an untouched pad only shows the prompt
                // and the screen stays open.
                if(sp.isEmpty()){
                    Toast.makeText(this, "必须签名", Toast.LENGTH_SHORT).show();
                }else{
                    sp.getTransparentSignatureBitmap();
                    Intent intent = new Intent();
                    intent.putExtra("over",true);
                    // The caller receives result code 0 with the extra over=true as the signal
                    // that signing completed.
                    setResult(0, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        CurrentAppOption.appDing();
        Intent intent=new Intent(this,AuthenticationShopIdActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if(sp!=null) {
            sp.clear();
            sp=null;
        }
        super.onDestroy();
    }


}
