/*
 * Collects a shop name and three ID-card photos taken with the system camera, then uploads them
 * together. Tapping one of three rows launches the camera into a fresh output file and records in
 * STATE which slot the result belongs to. onActivityResult loads that file, shows a scaled preview
 * in the slot's view, and stores the photo's bytes under file1, file2 or file3. Submitting
 * requires a non-empty name and all three entries; a nested AsyncTask then posts them and, on
 * success, marks the cached customer info as awaiting audit. onDestroy releases the bitmaps.
 */
package com.dallevex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.common.ImageCompress;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.common.utils.StringUtils;
import com.dallevex.common.utils.ToastUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.CustomerInfo;
import com.dallevex.view.SelectPicPopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * ClassName: AuthenticationDetailedActivity
 * @Description: 上传身份证界面
 */
@SuppressLint("NewApi")
public class AuthenticationDetailedActivity extends AllBaseActivity implements View.OnClickListener {
	
	private EditText mShopNameEt;
	private String shopNameStr = "";//店铺名称
	private SelectPicPopupWindow picPopupWindow; // 自定义弹具

	private Bitmap photo; // 拍摄的照片
	private Drawable drawable; // 压缩后的照片
	private ImageView image_one, image_two, image_three;
	private TableRow text_one, text_two,text_three;
	private String backActivity;
	private TextView comit_btn;
	
	/**
	 * Stays 0 until a row is tapped. Row one sets 4, row two sets 21 and row three sets 15, and
	 * onActivityResult uses the value to pick the preview view and map key. A value of 0 matches
	 * no case, so the photo is dropped.
	 */
	private int STATE = 0;//按钮选择标志
	/**
	 * goCamera replaces this file with a new one on each row tap; the btn_take_photo branch writes
	 * to whichever file tempFile currently holds.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),"text.jpg");
	
	/**
	 * Keyed file1 to file3. Retaking a slot's photo overwrites its entry, and submission checks
	 * that all three keys are present.
	 */
	private HashMap<String, byte[]> filelist = new HashMap<String, byte[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_real_name_detailed_activity_layout);
		initView();
		setListener();
	}

	private void initView() {
		mShopNameEt = (EditText) findViewById(R.id.shop_name_et);
		image_one = (ImageView) findViewById(R.id.image_one);
		image_two = (ImageView) findViewById(R.id.image_two);
		image_three = (ImageView) findViewById(R.id.image_three);
		text_one = (TableRow) findViewById(R.id.text_one1);
		text_two = (TableRow) findViewById(R.id.text_one2);
		text_three = (TableRow) findViewById(R.id.text_one3);
		backActivity = CurrentAppOption.geIntentExtra(this, "backActivity");
		comit_btn = (TextView) findViewById(R.id.comit_btn);
		findViewById(R.id.mer_detial_back).setOnClickListener(this); //返回键
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "上传身份证");
	}

	private void setListener() {
		findViewById(R.id.row_one).setOnClickListener(this);
		findViewById(R.id.row_two).setOnClickListener(this);
		findViewById(R.id.row_three).setOnClickListener(this);
		comit_btn.setOnClickListener(this);
	}
	
	/**
	 * 调取相机方法
	 */
	private void goCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动拍照
		// 获取图片保存路径
		tempFile = StringUtils.getOutputMediaFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO); // 调用系统相机
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.btn_take_photo: // 点击拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动拍照
		    intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
			startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			picPopupWindow.dismiss(); // 关闭窗口
			break;
		case R.id.row_one:
			goCamera();
			// Setting STATE after launching the camera still works, because the result arrives
			// later in onActivityResult on the main thread.
			STATE = 4;
			break;
		case R.id.row_two:
			goCamera();
			STATE = 21;
			break;
		case R.id.row_three:
			goCamera();
			STATE = 15;
			break;
		case R.id.comit_btn:
			shopNameStr = mShopNameEt.getText().toString();
			// The name is not trimmed, so a name made only of spaces passes this check.
			if (shopNameStr.equals("")) {
				ToastUtil.showShortToast(this, "请输入店铺名称");
				break;
			}
			if (filelist.get("file1") == null || filelist.get("file2") == null || filelist.get("file3") == null) {
				ToastUtil.showShortToast(this, "请上传身份证照片");
				break;
			}
			// shopNameStr is assigned above before execute, so the background thread reads the
			// value just entered.
			new GetDataAsyncTask().execute("");//http请求
			break;
		}
	}

	/**
	 * Results with any other request code skip the photo handling and go straight to the super
	 * call.
	 */
	private final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
				if (resultCode == RESULT_OK) {
					// 获取到图片开始处理
					BitmapFactory.Options options = new BitmapFactory.Options();
					// 设置为true,表示解析Bitmap对象，该对象不占内存
					options.inJustDecodeBounds = true;
					// Loads a compressed bitmap from the path held in tempFile.
					photo = ImageCompress.getimage(tempFile.toString());

					drawable = new BitmapDrawable(photo);
					switch (STATE) {
					case 4:
						// The 320x480 zoom affects only the on-screen preview; the bytes stored
						// below come from photo, not from the zoomed drawable.
						drawable = ImageCompress.zoomDrawable(drawable, 320, 480);
						// 版本16及以上设置方式不同--↓
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							findViewById(R.id.positive_image).setBackground(drawable);
							image_one.setVisibility(View.GONE);
							text_one.setVisibility(View.GONE);
						} else {
							findViewById(R.id.positive_image).setBackgroundDrawable(drawable);
							image_one.setVisibility(View.GONE);
						}
						// Slot one (STATE 4) fills file1 and the positive_image view; slot two
						// (21) fills file2 and con_image; slot three (15) fills file3 and
						// hold_image.
						filelist.put("file1", ImageCompress.Bitmap2Bytes(photo));
						break;
					case 15:
						drawable = ImageCompress.zoomDrawable(drawable, 320, 480);
						// 版本16及以上设置方式不同--↓
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							findViewById(R.id.hold_image).setBackground( drawable);
							image_three.setVisibility(View.GONE);
							text_three.setVisibility(View.GONE);
						} else {
							findViewById(R.id.hold_image).setBackgroundDrawable(drawable);
						}
						filelist.put("file3", ImageCompress.Bitmap2Bytes(photo));
						break;
					case 21:
						drawable = ImageCompress.zoomDrawable(drawable, 320, 480);
						// 版本16及以上设置方式不同--↓
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							findViewById(R.id.con_image).setBackground(drawable);
							image_two.setVisibility(View.GONE);
							text_two.setVisibility(View.GONE);
						} else {
							findViewById(R.id.con_image).setBackgroundDrawable(drawable);
						}
						filelist.put("file2", ImageCompress.Bitmap2Bytes(photo));
						break;
					}
				}
				break;
			}
			// Runs for every request code. If loading or compressing throws, the exception is
			// printed, the slot stays empty, and submission stays blocked.
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 显示有图片和照相机按钮的表单
	private void showDialog() {
		// 实例化SelectPicPopupWindow
		picPopupWindow = new SelectPicPopupWindow(AuthenticationDetailedActivity.this, this);
		picPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
		
		// 显示窗口
		picPopupWindow.showAtLocation(findViewById(R.id.ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	@Override
	public void onBackPressed() {
		if ("HomePageFragmentActivity".equals(backActivity)) {
			Intent intent = null;
			intent = new Intent(this, HomePageFragmentActivity.class);
		} else {
			// Back from any caller other than HomePageFragmentActivity opens
			// ShopCreditRiseActivity before finishing.
			Intent intent = new Intent(this, ShopCreditRiseActivity.class);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * View on destroy.
	 */
	@Override
	protected void onDestroy() {
		// Clears the drawable's callback and recycles both bitmaps, including the shared
		// ImageCompress.tmp. Setting each field to null afterwards keeps a later pass from
		// recycling the same bitmap twice.
		if (drawable != null) {
			drawable.setCallback(null);
			drawable = null;
		}
		if (photo != null) {
			photo.recycle();
			photo = null;
		}

		if (ImageCompress.tmp != null) {
			ImageCompress.tmp.recycle();
			ImageCompress.tmp = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * 异步请求数据任务实现类
	 * @ClassName: GetDataAsyncTask
	 *
	 */
	public class GetDataAsyncTask  extends AsyncTask<String, Void, String> {

		public GetDataAsyncTask() {
		    // The upload dialog opens when the task is constructed, before execute.
		    MyToast.showDialog(AuthenticationDetailedActivity.this, "图片上传中,请稍后~", R.layout.mydialog_network_load);
		}

	    @Override
	    protected void onPreExecute() {
	    }

	    @Override
	    protected String doInBackground(String... params) {
	        String result ="";
	        try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("shopName", shopNameStr);
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.POST, "identityNoAuth");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				// Sends the three photo byte arrays together with the shop-name parameters
				// prepared by genRequestData.
				result = httPostUtil.doPost(filelist);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	       return result;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	if (result != null && !result.isEmpty()) {
	    		try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					if("00".equals(r.getResponseCode())){
						Toast.makeText(AuthenticationDetailedActivity.this, "身份证上传成功" ,Toast.LENGTH_SHORT).show();
						// Writes the updated customer info back into the session, so later reads
						// of customerInfo see the WAIT_AUDIT status.
						CustomerInfo info = AndroidSessionUtils.get("customerInfo");
						info.setIsIdAuth("WAIT_AUDIT");
						AndroidSessionUtils.put("customerInfo", info);
						MyToast.dismissDialog();
					}else{
						Toast.makeText(AuthenticationDetailedActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
					}
					// Leaves the screen after both a success and an error code. Only a parse
					// failure or an empty result keeps the user here.
					onBackPressed();
				} catch (Exception e) {
					Toast.makeText(AuthenticationDetailedActivity.this, "返回数据格式错误~", Toast.LENGTH_SHORT).show();
					MyToast.dismissDialog();
				}
		    } else {
		        Toast.makeText(AuthenticationDetailedActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
		        MyToast.dismissDialog();
		    }
	    }
    }
	
}
