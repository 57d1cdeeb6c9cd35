/*
 * Lets the user review and submit identity details. getInfo loads the current profile from the
 * server into the form and into UserSharedUtil. Taps on the fields open a sex dialog or picker
 * screens, whose results come back through onActivityResult. The submit button checks the text
 * fields and posts them. The avatar and the certificate photo share one flow: permission check,
 * camera-or-album dialog, a crop step for the avatar only, then upload. photoType records which
 * image the running flow is for. provinces_area_id, area_id and hospitals_code carry values from
 * the profile or the hospital picker into the update request.
 */
package com.bm.zhx.activity.leftmenu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.userinfo.SelectDepartmentActivity;
import com.bm.zhx.activity.leftmenu.userinfo.SelectHospitalActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.user.PhotoBean;
import com.bm.zhx.bean.user.UserInfoBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.PermissionUtil;
import com.bm.zhx.util.file.FileUtil;
import com.bm.zhx.util.file.PhotoUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.CircleImageView;
import com.bm.zhx.view.SelectPhotoDialog;

import java.io.File;

public class IdRenZhengActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each picker must also finish with the same value as its result code, because
	 * onActivityResult matches requestCode and resultCode together.
	 */
	public static final int REQUEST_CODE_HOSPITAL = 1100;	// 跳转效果-选择医院
	public static final int REQUEST_CODE_OFFICE = 1101;		// 跳转效果-选择科室
	public static final int REQUEST_CODE_POST = 1102;		// 跳转效果-选择职务

	private LinearLayout llIcon;
	private CircleImageView civIcon;
	private EditText etName;
	private TextView tvSex;
	private TextView tvHospital;
	private TextView tvDepartment;
	private TextView tvTechnical;
	private ImageView ivCertifyImg;
	private RelativeLayout rlCertifyImg;

	private Button btnSubmit;
	private LinearLayout ll_main;
	// 照片弹窗
	private SelectPhotoDialog selectPhotoDialog;
	// 1-头像照片  2-身份证照片
	private int photoType = 1;
	/**
	 * Sent as the "sex" parameter: "1" for 男 and "2" for 女. It stays "1" until the profile or the
	 * dialog sets it.
	 */
	private String sex = "1";
	// 地址数据+医院数据
	private String provinces_area_id = "", area_id = "", hospitals_code = "";

	@Override
	public void initViews() {
		setContentLayout(R.layout.ac_id_ren_zheng);
		setTitle("身份认证");
		assignViews();
	}

	/**
	 * 定义View
	 */
	private void assignViews() {
		ll_main = (LinearLayout) findViewById(R.id.ll_id_ren_zheng_main);
		llIcon = (LinearLayout) findViewById(R.id.ll_id_ren_zheng_icon);
		llIcon.setOnClickListener(this);
		civIcon = (CircleImageView) findViewById(R.id.civ_id_ren_zheng_icon);
		etName = (EditText) findViewById(R.id.et_id_ren_zheng_name);
		tvSex = (TextView) findViewById(R.id.tv_id_ren_zheng_sex);
		tvSex.setOnClickListener(this);
		tvHospital = (TextView) findViewById(R.id.tv_id_ren_zheng_hospital);
		tvHospital.setOnClickListener(this);
		tvDepartment = (TextView) findViewById(R.id.tv_id_ren_zheng_office);
		tvDepartment.setOnClickListener(this);
		tvTechnical = (TextView) findViewById(R.id.tv_id_ren_zheng_post);
		tvTechnical.setOnClickListener(this);
		ivCertifyImg = (ImageView) findViewById(R.id.iv_id_ren_zheng_certifyImg);
		ivCertifyImg.setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.btn_id_ren_zheng_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The request is asynchronous. ll_main is made visible only when the response code is 0.
		getInfo();
		// 照片弹窗
		selectPhotoDialog = new SelectPhotoDialog(mContext);
		selectPhotoDialog.setOnCallback(new SelectPhotoDialog.OnCallback() {
			@Override
			public void onSkipCamera() {
				super.onSkipCamera();
				PhotoUtil.toCamera(mContext);
			}

			@Override
			public void onSkipAlbum() {
				super.onSkipAlbum();
				PhotoUtil.toGallery(mContext);

			}
		});
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
			case R.id.ll_id_ren_zheng_icon:
				// 跳转效果-选择用户头像
				requestPermission();
				// photoType is set right after the permission check starts. It is read only when a
				// photo result comes back, so by then it holds this value.
				photoType = 1;
				break;
			case R.id.tv_id_ren_zheng_sex:
				// 跳转效果-选择性别
				selectSex();
				break;
			case R.id.iv_id_ren_zheng_certifyImg:
				// 拍照+照片
				requestPermission();
				photoType = 2;
				break;
			case R.id.tv_id_ren_zheng_hospital:
				// 跳转效果-选择医院
				bundle = new Bundle();
				bundle.putString("activityName", "IdRenZhengActivity");
				startActivityForResult(SelectHospitalActivity.class, bundle, REQUEST_CODE_HOSPITAL);
				break;
			case R.id.tv_id_ren_zheng_office:
				// 跳转效果-选择科室
				bundle = new Bundle();
				bundle.putInt("pageType", 5);
				bundle.putString("activityName", "IdRenZhengActivity");
				// The same picker serves both department and post. The pageType value and the
				// request code under which the result returns tell the two apart.
				startActivityForResult(SelectDepartmentActivity.class, bundle, REQUEST_CODE_OFFICE);
				break;
			case R.id.tv_id_ren_zheng_post:
				// 跳转效果-选择职务
				bundle = new Bundle();
				bundle.putInt("pageType", 6);
				bundle.putString("activityName", "IdRenZhengActivity");
				startActivityForResult(SelectDepartmentActivity.class, bundle, REQUEST_CODE_POST);
				break;
			case R.id.btn_id_ren_zheng_submit:
				// 接口-提交数据
				updateInfo();
				break;
		}
	}

	/**
	 * [弹窗]选择性别
	 */
	private void selectSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		String[] data = {"男", "女"};
		builder.setItems(data, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The list index maps to the code sent to the server: 0 gives "1" and 1 gives "2".
				switch (which) {
					case 0:
						sex = "1";
						tvSex.setText("男");
						break;
					case 1:
						sex = "2";
						tvSex.setText("女");
						break;
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从系统权限界面回调跳到当前界面
		if (requestCode == 222) {
			// Request code 222 runs the permission check again, so the photo dialog opens if the
			// permissions are now granted.
			requestPermission();
		}
		// 重写选择医院界面回调
		if (REQUEST_CODE_HOSPITAL == requestCode && REQUEST_CODE_HOSPITAL == resultCode) {
			// 地址数据+医院数据
			provinces_area_id = data.getStringExtra("provinces_area_id");
			// The three ids are replaced only by a hospital picker result. Otherwise they keep the
			// values getInfo loaded.
			area_id = data.getStringExtra("area_id");
			hospitals_code = data.getStringExtra("hospitals_code");
			tvHospital.setText(data.getStringExtra("hospital"));
		}
		// 重写选择科室界面回调
		if (REQUEST_CODE_OFFICE == requestCode && REQUEST_CODE_OFFICE == resultCode) {
			tvDepartment.setText(data.getStringExtra("name"));
		}
		// 重写选择职业界面回调
		if (REQUEST_CODE_POST == requestCode && REQUEST_CODE_POST == resultCode) {
			tvTechnical.setText(data.getStringExtra("name"));
		}
		// 重写照相+照片回调+压图回调
		String photoPath = "";
		// 100, 200 and 300 are the camera, gallery and crop returns. Only the avatar (photoType 1)
		// goes to a 200×200 crop, and is uploaded once cropped; the certificate photo is uploaded
		// as it returns.
		switch (requestCode) {
			// 拍照回调成功后裁剪图片
			case 100:
				// On a failed or cancelled return, photoPath stays empty and nothing is uploaded
				// below.
				if (resultCode == RESULT_OK) {
					photoPath = PhotoUtil.photoCameraPath;
					FileUtil.notificationGallery(mContext, photoPath);
					if (1 == photoType) {
						PhotoUtil.toCropPhoto(mContext, photoPath, true, 200, 200);
					}
				}
				break;
			// 相册回调成功后裁剪图片
			case 200:
				if (resultCode == RESULT_OK) {
					photoPath = PhotoUtil.getGalleryPhotoPath(mContext, data);
					if (1 == photoType) {
						PhotoUtil.toCropPhoto(mContext, photoPath, true, 200, 200);
					}
				}
				break;
			// 压图回调成功后加载图片
			case 300:
				if (resultCode == RESULT_OK) {
					photoPath = PhotoUtil.photoCropPath;
				}
				break;
		}
		// Trace for the avatar from the camera: the 100 return sets photoPath and starts the crop,
		// but the test fails because photoType is 1 and requestCode is not 300. The later 300
		// return supplies the crop path and reaches uploadPhotoHead. A certificate photo
		// (photoType 2) from 100 or 200 is uploaded at once.
		if (!TextUtils.isEmpty(photoPath) && (1 != photoType || 300 == requestCode)) {
			if (1 == photoType) {
				uploadPhotoHead(photoPath);
			} else {
				uploadPhotoCertify(photoPath);
			}
		}
	}

	/**
	 * [接口]获取老用户信息
	 */
	private void getInfo() {
		networkRequest.setURL(RequestUrl.GET_INFO);
		networkRequest.request(1, "获取医生信息", null, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				UserInfoBean bean = gson.fromJson(result, UserInfoBean.class);
				if (bean.getCode() == 0) {
					UserSharedUtil.setIcon(bean.getInfo().getFace());
					UserSharedUtil.setName(bean.getInfo().getName());
					UserSharedUtil.setKeShi(bean.getInfo().getDepartment());
					UserSharedUtil.setZhiCheng(bean.getInfo().getTechnical());
					UserSharedUtil.setRzState(bean.getInfo().getIs_certified());
					// 头像
					if (!UserSharedUtil.getIcon().contains("defaultDoctor")) {
						ImageLoadUtil.loadingAnew(mContext, UserSharedUtil.getIcon(), civIcon);
					}
					// 身份认证照片
					if (!"2".equals(UserSharedUtil.getRzState()) && !TextUtils.isEmpty(bean.getInfo().getCertify())) {
						ImageLoadUtil.loadingAnew(mContext, bean.getInfo().getCertify(), ivCertifyImg);
					}
					// 个人信息
					etName.setText(bean.getInfo().getName());
					tvSex.setText(bean.getInfo().getSex());
					// The server sends the sex as text. "女" maps to "2", and any other value, null
					// included, maps to "1".
					sex = "女".equals(bean.getInfo().getSex()) ? "2" : "1";
					tvHospital.setText(bean.getInfo().getHospital());
					provinces_area_id = bean.getInfo().getProvinces_area_id();
					// For these four province ids, area_id comes from the towns field. For any
					// other id it comes from the cities field.
					if ("100000000".equals(provinces_area_id) || "200000000".equals(provinces_area_id) || "500000000".equals(provinces_area_id) || "900000000".equals(provinces_area_id)) {
						area_id = bean.getInfo().getTowns_area_id();
					} else {
						area_id = bean.getInfo().getCities_area_id();
					}
					hospitals_code = bean.getInfo().getHospitals_code();
					tvDepartment.setText(bean.getInfo().getDepartment());
					tvTechnical.setText(bean.getInfo().getTechnical());
					ll_main.setVisibility(View.VISIBLE);
				} else {
					showToast(bean.getErrMsg());
				}
			}
		});
	}

	/**
	 * [接口]更新/完善信息
	 */
	private void updateInfo() {
		String name = etName.getText().toString().trim();
		String hospital = tvHospital.getText().toString().trim();
		String department = tvDepartment.getText().toString().trim();
		String technical = tvTechnical.getText().toString().trim();
		// The checks run in order, and only the first empty field is reported, using that view's
		// hint text. Sex is not checked because it always holds "1" or "2".
		if (TextUtils.isEmpty(name)) {
			showToast("请输入姓名");
		} else if (TextUtils.isEmpty(hospital)) {
			showToast(tvHospital.getHint().toString());
		} else if (TextUtils.isEmpty(department)) {
			showToast(tvDepartment.getHint().toString());
		} else if (TextUtils.isEmpty(technical)) {
			showToast(tvTechnical.getHint().toString());
		} else {
			// The URL is set and the parameters are added on the shared networkRequest before
			// request is called.
			networkRequest.setURL(RequestUrl.UPDATE_USER_INFO);
			networkRequest.putParams("name", name);
			networkRequest.putParams("sex", sex);
			networkRequest.putParams("hospital", hospital);
			networkRequest.putParams("provinces_area_id", provinces_area_id);
			networkRequest.putParams("area_id", area_id);
			networkRequest.putParams("hospitals_code", hospitals_code);
			networkRequest.putParams("department", department);
			networkRequest.putParams("technical", technical);
			networkRequest.request(2, "更新信息/完善信息", btnSubmit, true, new NetworkRequestUtil.OnCallback() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					BaseBean bean = gson.fromJson(result, BaseBean.class);
					if (bean.getCode() == 0) {
						// 更新用户数据
						UserSharedUtil.setName(name);
						UserSharedUtil.setKeShi(department);
						UserSharedUtil.setZhiCheng(technical);
						finishActivity();
						Toast.makeText(mContext, "尊敬的" + name + "医生，您已提交信息变更申请，我们将在1~3个工作日内审核并更新。", Toast.LENGTH_LONG).show();
					} else {
						showToast(bean.getErrMsg());
					}
				}
			});
		}
	}

	/**
	 * [接口]上传头像
	 */
	private void uploadPhotoHead(final String photoPath) {
		networkRequest.setURL(RequestUrl.UPLOAD_PHOTO_HEAD);
		networkRequest.putParams("file", new File(photoPath));
		networkRequest.request(2, "上传头像", llIcon, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				PhotoBean pictureBean = gson.fromJson(result, PhotoBean.class);
				if (pictureBean.getCode() == 0) {
					// The returned face value is prefixed with MAIN_URL_ADDRESS before it is
					// stored, so later loads and the "defaultDoctor" check use the full address.
					UserSharedUtil.setIcon(RequestUrl.MAIN_URL_ADDRESS + pictureBean.getFace());
					ImageLoadUtil.loadingAnew(mContext, UserSharedUtil.getIcon(), civIcon);
				} else {
					showToast(pictureBean.getErrMsg());
				}
			}
		});
	}

	/**
	 * [接口]上传证件照
	 */
	private void uploadPhotoCertify(String photoPath) {
		networkRequest.setURL(RequestUrl.UPLOAD_PHOTO_CERTIFY);
		// 上传文件前先压缩文件
		photoPath = PhotoUtil.compressBitmap(photoPath);
		File file = new File(photoPath);
		networkRequest.putParams("file", file);
		networkRequest.request(2, "上传认证图片", llIcon, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				PhotoBean bean = gson.fromJson(result, PhotoBean.class);
				if (bean.getCode() == 0) {
					// On success the certificate is shown from the server copy and the stored
					// certification state is set to "3".
					ImageLoadUtil.loadingAnew(mContext, RequestUrl.MAIN_URL_ADDRESS + bean.getCertifyImg(), ivCertifyImg);
					UserSharedUtil.setRzState("3");
				} else {
					showToast(bean.getErrMsg());
				}
			}
		});
	}

	/**
	 * [权限]检查权限通过
	 */
	private void requestPermissionSucceed() {
		// Picking camera or album in the dialog starts an activity. Its result returns to
		// onActivityResult as request code 100 or 200.
		selectPhotoDialog.show();
	}

	/**
	 * [权限]请求权限
	 */
	private final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

	private void requestPermission() {
		// If any permission is missing, only the refused ones are requested, under code 111, and
		// the answer arrives in onRequestPermissionsResult.
		PermissionUtil.checkMorePermissions(mContext, PERMISSIONS, new PermissionUtil.PermissionCheckCallBack() {
			@Override
			public void onSucceed() {
				Log.i("ldd", "==检测权限==成功===");
				requestPermissionSucceed();
			}

			@Override
			public void onReject(String... rejectPermission) {
				PermissionUtil.checkAndRequestMorePermissions(mContext, rejectPermission, 111);
			}

			@Override
			public void onRejectAndNoAsk(String... rejectPermission) {
				PermissionUtil.checkAndRequestMorePermissions(mContext, rejectPermission, 111);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only code 111 is handled. Granting opens the photo dialog, and a refusal is passed to
		// PermissionUtil.judgeNameShowToSettingDialog instead of asking again.
		if (requestCode == 111) {
			PermissionUtil.onRequestMorePermissionsResult(mContext, permissions, new PermissionUtil.PermissionCheckCallBack() {
				@Override
				public void onSucceed() {
					Log.i("ldd", "==申请返回==成功===");
					requestPermissionSucceed();
				}

				@Override
				public void onReject(String... rejectPermission) {
					PermissionUtil.judgeNameShowToSettingDialog(mContext, rejectPermission, false);
				}

				@Override
				public void onRejectAndNoAsk(String... rejectPermission) {
					PermissionUtil.judgeNameShowToSettingDialog(mContext, rejectPermission, false);
				}
			});
		}
	}
}
