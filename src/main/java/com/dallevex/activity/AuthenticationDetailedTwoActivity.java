/*
 * Lets the user enter a business license number, photograph the license with the camera, and
 * upload both. A tap on row_one starts the camera and sets STATE. The camera writes to tempFile,
 * and onActivityResult then reads STATE to choose which preview view to fill and which filelist
 * key gets the compressed bytes. The submit button starts GetDataAsyncTask, which posts the number
 * together with everything in filelist and reports the server reply as a toast. Bitmap state held
 * in photo, drawable and ImageCompress.tmp is released in onDestroy.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.common.ImageCompress;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.view.SelectPicPopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 营业执照页
 */
@SuppressLint("NewApi")
public class AuthenticationDetailedTwoActivity extends AllBaseActivity implements View.OnClickListener {
	private EditText business_License;					//营业执照编号
	private TextView comit_btn_business;				//提交营业执照编号--按钮~
	/**
	 * Refreshed from the text field, trimmed, at the start of every click, so it holds the text as
	 * of the last tap.
	 */
	private String license=null;						//营业执照编号

	private Bitmap photo;								// 图片控件
	private Drawable drawable;                          //背景图
	private SelectPicPopupWindow picPopupWindow;		//头像摄像头窗口 

	// 当前拍照对应的图片类型
	private int STATE = 0;
	/**
	 * Request code that onActivityResult matches to recognise a returning camera capture.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	/**
	 * Fixed file on external storage shared by every capture, so each new photo overwrites the
	 * previous one before it is decoded.
	 */
	File tempFile =new File(Environment.getExternalStorageDirectory(),"text.jpg");		// 调用照相机时缓存的相片
	/**
	 * Keyed "file1", "file2" or "file3" by picture type. A retake replaces the earlier bytes under
	 * the same key, and the whole map is sent as the upload's files.
	 */
	private HashMap<String, byte[]> filelist = new HashMap<String, byte[]>();			// 图片列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_real_name_detailed_two_activity_layout);
		initView();
		setListener();
	}

	/** 初始化布局控件 */
	private void initView() {
		business_License = (EditText)findViewById(R.id.business_License);
		comit_btn_business = (TextView)findViewById(R.id.comit_btn_business);

		findViewById(R.id.mer_detial_back).setOnClickListener(this);				//关闭返回键
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),"上传营业执照");
	}

	/** 监听事件 */
	private void setListener() {
		findViewById(R.id.row_one).setOnClickListener(this);
		comit_btn_business.setOnClickListener(this);								//提交营业执照编号
	}

	/** 打开照相机 */
	private void goCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(tempFile));
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}

	@Override
	public void onClick(View v) {
		//取值
		license = business_License.getText().toString().trim();
		switch (v.getId()) {
			// 返回
			case R.id.mer_detial_back:
				onBackPressed();
				break;
			// 摄像头
			case R.id.btn_take_photo:
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				picPopupWindow.dismiss();
				break;
			// 营业执照
			case R.id.row_one:
				// 打开照相机
				goCamera();
				// Setting STATE after the camera launch still works, because the result arrives
				// later through onActivityResult on the main thread. By then STATE is 4, which
				// selects the license preview and the "file1" key.
				STATE = 4;
				break;
			//提交
			case R.id.comit_btn_business:
				// Only the number is validated; a field that is empty or only whitespace trims to
				// "" and shows the prompt instead of sending.
				if(license!=null
						&&!license.equals("")){
					new GetDataAsyncTask().execute(new String[]{license});
				}else{
					Toast.makeText(AuthenticationDetailedTwoActivity.this, "填写商户编号", Toast.LENGTH_LONG).show();
				}
				break;
		default:
				break;
		}
	}

	// 拍完照片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			switch (requestCode) {
				case PHOTO_REQUEST_TAKEPHOTO://拍照返回
					// If the user cancels the camera, nothing is decoded and the old image stays in
					// place.
					if (resultCode == RESULT_OK) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						// ImageCompress.getimage decodes the file the camera wrote. The resulting
						// bitmap feeds both the preview and, via Bitmap2Bytes, the upload bytes.
						photo = ImageCompress.getimage(tempFile.toString());// 压缩
						drawable = new BitmapDrawable(photo);
						// STATE selects the target: 4 fills positive_image under "file1", 15 fills
						// hold_image under "file3", and 21 fills con_image under "file2". Any
						// other value leaves the decoded photo unshown and unstored.
						switch (STATE) {
							// 营业执照
							case 4:
								drawable = ImageCompress.zoomDrawable(drawable, 320, 480);
								// setBackground exists only from API 16 (Jelly Bean), so older
								// devices fall back to the deprecated setBackgroundDrawable.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									findViewById(R.id.positive_image).setBackground(drawable);
								} else {
									findViewById(R.id.positive_image).setBackgroundDrawable(drawable);
								}
								filelist.put("file1", ImageCompress.Bitmap2Bytes(photo));
								break;
							case 15:
								drawable = ImageCompress.zoomDrawable(drawable, 320, 480);
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									findViewById(R.id.hold_image).setBackground(drawable);
								} else {
									findViewById(R.id.hold_image).setBackgroundDrawable(drawable);
								}
								filelist.put("file3", ImageCompress.Bitmap2Bytes(photo));
								break;
							case 21:
								drawable = ImageCompress.zoomDrawable(drawable, 320, 480);
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									findViewById(R.id.con_image).setBackground(drawable);
								} else {
									findViewById(R.id.con_image).setBackgroundDrawable(drawable);
								}
								filelist.put("file2", ImageCompress.Bitmap2Bytes(photo));
								break;
							default:
								break;
						}
					}
					break;
				default:
					break;
			}
			// An exception during decoding or display, including one from this super call, is
			// printed and otherwise ignored.
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 照片选择框
	@SuppressWarnings("deprecation")
	private void showDialog() {
		picPopupWindow = new SelectPicPopupWindow(AuthenticationDetailedTwoActivity.this,
				this);
		picPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// 显示窗口
		picPopupWindow.showAtLocation(findViewById(R.id.ll), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL
				, 0, 0); //设置layout在PopupWindow中显示的位置
	}

	@Override
	public void onBackPressed() {
		// Back, and the back arrow that calls this method, always opens ShopCreditRiseActivity and
		// finishes this screen instead of returning through the back stack.
		Intent intent=new Intent(this,ShopCreditRiseActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clearing the callback detaches the drawable from the view it was set on before the
		// reference is dropped.
		if(drawable!=null) {
			drawable.setCallback(null);
			drawable=null;
		}
		if(photo!=null) {
			photo.recycle();
			photo=null;
		}
		// ImageCompress.tmp is a static bitmap reached through the class, so it is recycled and
		// cleared here as well.
		if(ImageCompress.tmp!=null) {
			ImageCompress.tmp.recycle();
			ImageCompress.tmp=null;
		}
		System.gc();
		super.onDestroy();
	}
	//上传营业执照编号
	public class GetDataAsyncTask  extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... params) {
			// If an exception occurs, result stays "", and onPostExecute reports that as a network
			// problem.
			String result="";
			try {
				Map<String,Object> requestData=new HashMap<String,Object>();
				requestData.put("businessLicense", params[0]);
				// Posts to the "businessLicenseAuth" action, with the license number as
				// businessLicense and the filelist photos as files.
				HttpPostUtil httPostUtil=new HttpPostUtil(HttpPostUtil.HttpMethod.POST, "businessLicenseAuth");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				//发送请求

				result = httPostUtil.doPost(filelist);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if (result != null
					&& !result.isEmpty()) {
				try{
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// Response code "00" means success, and the screen closes after the toast. Any
					// other code shows the server's responseInfo and leaves the screen open.
					if ("00".equals(r.getResponseCode())) { //返回参数正确
						Toast.makeText(AuthenticationDetailedTwoActivity.this, "营业执照上传成功，请耐心等待审核！", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(AuthenticationDetailedTwoActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e) {
					Toast.makeText(AuthenticationDetailedTwoActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AuthenticationDetailedTwoActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
