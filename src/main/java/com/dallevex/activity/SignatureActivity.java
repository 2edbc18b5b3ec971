/*
 * Collects a finger-drawn signature on a screen-sized bitmap and, once something has been drawn,
 * posts the card purchase passed in the Intent to the "purchase" endpoint. Touch moves draw
 * segments through the shared canvas and paint and set flag; clear repaints white and resets flag.
 * Confirm checks flag, shows a progress dialog and starts GetDataAsyncTask, which builds the
 * request off the UI thread. Its onPostExecute parses the reply, stores the Purchase in the
 * session and opens PayResultPageActivity with a success flag and message. onCreate must run
 * before any touch, since it creates the bitmap, canvas and paint.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallevex.R;
import com.dallevex.adapter.ProgressDialog;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.Consumption;
import com.dallevex.model.message.Purchase;

import java.util.HashMap;

/**
 * 签名界面
 */
public class SignatureActivity extends AllBaseActivity implements View.OnClickListener, View.OnTouchListener{
    private ImageView tran_detial_back, iv_pic;
    private TextView iv_clear,tv_confirm;
    /**
     * Last touch point; each move draws from it to the new point and then advances it, so a stroke
     * is a chain of short segments.
     */
    private int startX;  
    private int startY;
    private Paint paint;
    private Canvas canvas;
    private Bitmap baseBitmap;
    private BitmapDrawable bitmapDrawable;
    /**
     * Set by the first move of more than 2 pixels on either axis and reset only by the clear
     * button; confirm refuses to submit while it is false.
     */
    private Boolean flag=false;  //判断是否签过名

    private Consumption consumption;   //消费实体对象
    /**
     * Sent as the pin when non-empty; otherwise the pin stored in consumption is sent.
     */
    private String passWord;
    private ProgressDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_activity);
        // Must run before the bitmap setup below, because that ends by handing the bitmap to
        // iv_pic.
        initView();
        
        //设置宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels ;
        int h = dm.heightPixels;
        // Full display size at 4 bytes per pixel; a 1080x1920 screen gives 8,294,400 bytes.
        baseBitmap = Bitmap.createBitmap(w, h ,Bitmap.Config.ARGB_8888);  
        canvas = new Canvas(baseBitmap);  
        canvas.drawColor(Color.WHITE);    //设置画布背景色
        paint = new Paint();  
        paint.setColor(Color.BLACK);  
        paint.setStrokeWidth(3);  //设置画笔宽度
        canvas.drawBitmap(baseBitmap, new Matrix(), paint);  
        iv_pic.setImageBitmap(baseBitmap);  
    }

    private void initView() {
        tran_detial_back = (ImageView) findViewById(R.id.tran_detial_back);  //返回
        tran_detial_back.setOnClickListener(this);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);  //签名长宽区域
        iv_pic.setOnTouchListener(this);
        iv_clear = (TextView) findViewById(R.id.iv_clear);  //清除按钮
        tv_confirm = (TextView) findViewById(R.id.tv_confirm); //确认按钮
        iv_clear.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        consumption=(Consumption)getIntent().getSerializableExtra("consumption");
        passWord=getIntent().getStringExtra("passWord");
    }

    /**
     * 在画布上绘制签名轨迹
     */
    @Override  
    public boolean onTouch(View v, MotionEvent event) {  
        switch(event.getAction()){  
            case MotionEvent.ACTION_DOWN:  
                startX = (int)event.getX();  
                startY = (int)event.getY();  
                break;  
            case MotionEvent.ACTION_MOVE:  
                int stopX = (int)event.getX();  
                int stopY = (int)event.getY();     
                
                // Compares against the previous event, not the down point: from (100,100), a move
                // to (103,101) has dx 3 > 2, so flag becomes true and the segment is drawn.
                if(Math.abs(stopX-startX) > 2 || Math.abs(stopY-startY)>2){
                    flag = true;  
                    
                    canvas.drawLine(startX, startY, stopX, stopY, paint);  
                }
                // Once flag is true, every later move draws, even jitter of 2 pixels or less that
                // the threshold above would skip.
                if(flag){  
                    canvas.drawLine(startX, startY, stopX, stopY, paint);  
                }              
                // Advances even when nothing was drawn, so small early moves never add up to cross
                // the threshold.
                startX = (int)event.getX();  
                startY = (int)event.getY();  
                
                // Setting the same bitmap again makes the ImageView show the newly drawn lines.
                iv_pic.setImageBitmap(baseBitmap);    
                break;  
            case MotionEvent.ACTION_UP:  
                break;  
        }           
        // Returning true keeps the move and up events of this gesture coming to this listener.
        return true;  
    }  

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_clear:  //清除
                // Clearing also resets flag, so confirm requires a fresh signature after a clear.
                flag = false;
                canvas.drawColor(Color.WHITE);
                iv_pic.setImageBitmap(baseBitmap);
                break;
            case R.id.tv_confirm : //确定
            	if(flag){  //已经签名
            		 String picString = "";
            		 
            		 myDialog = new ProgressDialog(SignatureActivity.this,R.layout.mydialog_network_load);
                     myDialog.show();
                     myDialog.setUerMessage("数据加载中。。。");
                     // params[0] carries picString and params[1] the customer number;
                     // doInBackground reads only params[1].
                     new GetDataAsyncTask().execute(picString,consumption.getCustomerNo());
            	}else{
            		 Toast.makeText(SignatureActivity.this,"必须签名",Toast.LENGTH_LONG).show();
            	}
               
                break;
            case R.id.tran_detial_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the bitmap's pixel memory; the canvas draws into this bitmap, so it must not be
        // used afterwards.
        baseBitmap.recycle();
        baseBitmap = null;
        System.gc();
        super.onDestroy();
    }
    /**
     * 组装交易请求参数
     */
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty when sending throws, which onPostExecute reports the same way as no
            // network.
            String s = "";
            HashMap<String, Object> requestData=new HashMap<String,Object>();
            requestData.put("customerNo", params[1]);

            // The isQuick key is added only when the value is exactly "y"; otherwise the server
            // gets no such key.
            if("y".equals(consumption.getIsQuick())){
                requestData.put("isQuick",consumption.getIsQuick()); //加入一个是否快捷的标识
            }

             requestData.put("posSn",consumption.getPosSn());
             requestData.put("pan",consumption.getPan());    //卡号
             requestData.put("track2",consumption.getTrack2());
             requestData.put("currency_type",consumption.getCurrency_type());
             requestData.put("amount",consumption.getAmount());  //交易金额
             requestData.put("cardSequenceNo",consumption.getCardSequenceNo());  //IC卡序列号
             requestData.put("icSystemRelated",consumption.getIcSystemRelated());  //ic卡数据域
             requestData.put("dateExpiration",consumption.getDateExpiration());  //ic卡有效截止日期
            if(!passWord.equals("")){
                requestData.put("pin", passWord);
            }else{
                requestData.put("pin", consumption.getPin());
            }

            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.POST, "purchase");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                s = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // On an empty reply the dialog closes and the activity stays open, so the user can
            // confirm again.
            if (result==null || result.isEmpty()) {
                myDialog.cancel();
                Toast.makeText(SignatureActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
            }else{
                try{
                    myDialog.cancel();  //通信得到数据后 关闭dialog
                    // The reply is parsed twice: the outer ResultData, then its responseData,
                    // decoded by RequestParamsUtil, into a Purchase.
                    ResultData r= JacsonUtils.json2T(result, ResultData.class);
                    Intent payResultPage = new Intent(SignatureActivity.this, PayResultPageActivity.class);
                    Purchase purchase = JacsonUtils.json2T(RequestParamsUtil.parseResponseData(r.getResponseData()), Purchase.class);
                    // Stored for any reply that parses, whether the payment succeeded or not.
                    AndroidSessionUtils.put("purchase", purchase);
                    // Success needs both codes to be "00". With outer "00" and inner "51", flag is
                    // false and the message is purchase.getReason(); if the outer code is not
                    // "00", the outer responseInfo is shown.
                    if ("00".equals(r.getResponseCode()) && "00".equals(purchase.getResponseCode())) {
                        payResultPage.putExtra("flag", true);
                        payResultPage.putExtra("result", r.getResponseInfo());
                    } else {
                        payResultPage.putExtra("flag", false);
                        payResultPage.putExtra("result", "00".equals(r.getResponseCode()) ? purchase.getReason() : r.getResponseInfo());
                    }
                    startActivity(payResultPage);
                    finish();
                }catch(Exception e){
                    // Any failure while parsing or reading the reply lands here; the dialog was
                    // already cancelled and the activity stays open.
                    Toast.makeText(SignatureActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
