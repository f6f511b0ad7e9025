/*
 * Shows either the user's saved dentists or saved clinics in one pull-to-refresh list, chosen by
 * flag, which must be set before the view is built. findView wires taps and long presses, builds
 * the adapter and loads page 0. Refresh and load-more replace or append pages through
 * ListListener, which rolls the page back on failure. A tap opens a detail screen for a result,
 * and a confirmed long press deletes the entry on the server before its row is dropped.
 */
package com.brameria.yayiuser.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseFragment;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.bean.SubBaseResponse;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.activity.ClinicDetailsActivity;
import com.brameria.yayiuser.main.activity.DoctorDetailsActivity;
import com.brameria.yayiuser.main.adapter.MycollectionAdapter;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.main.bean.MycollectionBean;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.CustomDialog;
import com.brameria.yayiuser.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MycollectionFragment extends BaseFragment implements XListView.IXListViewListener {
	XListView xListView;
	private Request request;

	MycollectionAdapter adapter;
	/**
	 * Dentist and clinic rows are kept apart, and only the list matching flag is filled and shown.
	 */
	private List<MycollectionBean> beansDoctor = new ArrayList<MycollectionBean>();
	private List<MycollectionBean> beansHospital = new ArrayList<MycollectionBean>();
	/**
	 * Zero-based page sent to the server as text: 0 replaces the list, and any higher page is
	 * appended to it.
	 */
	private int page = 0;

	/**
	 * Any value other than 0 takes the clinic path in every branch below.
	 */
	public int flag;// 0-医生 1-医院

	MycollectionBean bean;

	/**
	 * These request codes let onActivityResult tell which detail screen returned, and so which
	 * list to reload.
	 */
	private int DoctorRequestCode = 1;
	private int ClinicRequestCode = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return findView(inflater);
	}

	public View findView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.layout_xlistview_no_title, null);
		xListView = (XListView) view.findViewById(R.id.xListView);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only positions 1 through the list size are handled, so position 0 and any row
				// past the data do nothing; with 3 entries, only 1, 2 and 3 open a screen.
				if (position > 0 && position <= adapter.getList().size()) {
					// Reads the item through the adapter the list view reports, which is indexed
					// by the same position the click gives.
					bean = (MycollectionBean) parent.getAdapter().getItem(position);
					bean.flag = flag;
					if (bean != null) {
						// 医生
						if (flag == 0) {
							// Builds a DoctorBean by hand from the nested dentist record, takes
							// its id from dentistId, and passes it as the dBean extra.
							DoctorBean dBean = new DoctorBean();
							dBean.avatar = bean.dentist.avatar;
							dBean.realname = bean.dentist.realname;
							dBean.technicalTitle = bean.dentist.technicalTitle;
							dBean.speciality = bean.dentist.speciality;
							dBean.cured_num = bean.dentist.cured_num;
							dBean.careerLicenseImg = bean.dentist.careerLicenseImg;
							dBean.descp = bean.dentist.descp;
							dBean.descImgs = bean.dentist.descImgs;
							dBean.id = bean.dentistId;
							Intent intent = new Intent(getActivity(), DoctorDetailsActivity.class);
							intent.putExtra("dBean", dBean);
							// Started for a result, so coming back triggers the reload in
							// onActivityResult.
							startActivityForResult(intent, DoctorRequestCode);
						} else {
							ClinicBean clinicBean = new ClinicBean();
							// When clinic is null only the id is set, so the detail screen
							// receives an otherwise empty bean.
							if (bean.clinic != null) {
								clinicBean.name = bean.clinic.name;
								clinicBean.descp = bean.clinic.descp;
								clinicBean.phone = bean.clinic.phone;
								clinicBean.serviceTime = bean.clinic.serviceTime;
								clinicBean.address = bean.clinic.address;
								clinicBean.clinic_level = bean.clinic.clinic_level;
								// Uses the avatar as the image when imgs is null or empty.
								if (StringUtil.isNullOrEmpty(bean.clinic.imgs)) {
									clinicBean.imgs = bean.clinic.avatar;
								} else {
									clinicBean.imgs = bean.clinic.imgs;
								}
							}
							clinicBean.id = bean.clinicId;

							Intent intent = new Intent(getActivity(), ClinicDetailsActivity.class);
							intent.putExtra("bean", clinicBean);
							startActivityForResult(intent, ClinicRequestCode);
						}
					}
				}
			}
		});

		/** 长按删除我的收藏 */
		xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Uses the same position range as the tap handler.
				if (position > 0 && position <= adapter.getList().size()) {
					final MycollectionBean bean = (MycollectionBean) parent.getAdapter().getItem(position);
					if (bean != null) {
						final CustomDialog dialog = new CustomDialog(getActivity(), R.layout.dialog_message, R.style.CustomDialogTheme);
						final TextView message = (TextView) dialog.findViewById(R.id.message);
						message.setVisibility(View.GONE);
						Button bt_confrim = (Button) dialog.findViewById(R.id.bt_confrim);
						((TextView) dialog.findViewById(R.id.tv_btn_title)).setText("确定要删除该收藏吗?");
						bt_confrim.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								deleteMycollection(bean);
							}
						});

						Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
						bt_cancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
				// Returning true consumes the long press, even outside the range, so it does not
				// also fire as a tap.
				return true;
			}
		});

		setAdapter();
		initData();
		return view;
	}

	/**
	 * 删除我的收藏
	 */
	private void deleteMycollection(MycollectionBean bean) {
		showProgressDialog("");
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		// collect_type follows flag: 0 is sent with dentistId for a dentist, and 1 with clinicId
		// for a clinic.
		int collect_type; // 0-医生 1-诊所
		if (flag == 0) {
			collect_type = 0;
			request = RequestMaker.getInstance().deleteMycollectionDentist(userInfo.uid, bean.dentistId, collect_type);
		} else {
			collect_type = 1;
			request = RequestMaker.getInstance().deleteMycollectionClinic(userInfo.uid, bean.clinicId, collect_type);
		}
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class), new OnCompleteListener<SubBaseResponse>(getActivity()) {

			@Override
			public void onSucess(SubBaseResponse result, String resultString) {
				// On a non-zero errCode or a null result the row stays, and only the server's
				// message or a generic error toast is shown.
				if (result != null) {
					if (result.errCode == 0) {
						// The row goes once the server has deleted it.
						adapter.getList().remove(bean);
						adapter.notifyDataSetChanged();
						showToast("删除成功");
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(getString(R.string.server_error));
				}
			}

			@Override
			public void onCompleted(DataHull<SubBaseResponse> result) {
				dismissProgressDialog();
			}
		});

	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		if (flag == 0) {
			getDoctorList();
		} else {
			getHospitalList();
		}

	}

	/**
	 * 获取诊所列表
	 */
	private void getHospitalList() {
		showProgressDialog("");
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		// Clinic requests carry type "1" plus the stored longitude and latitude, while dentist
		// requests carry neither location.
		request = RequestMaker.getInstance().getMycollectionList(userInfo.uid, "1", page + "", SoftApplication.softApplication.getLongitude(), SoftApplication.softApplication.getLatitude());
		getNetWorkDate(request, new SubBaseParser<MycollectionBean>(MycollectionBean.class), new ListListener() {

			@Override
			public void onSucess(MycollectionBean result, String resultString) {
				if (result != null) {
					if (result.errCode == 0) {
						// Page 0 swaps in the server's list and later pages append, so with 10
						// rows loaded, a second page of 10 makes 20.
						if (page == 0) {
							beansHospital = result.collectionList;
						} else {
							beansHospital.addAll(result.collectionList);
						}
						// Load-more turns on once 10 or more rows are held, and setAdapter is the
						// only place that turns it off again.
						if (beansHospital.size() >= 10) {
							xListView.setPullLoadEnable(true);
						}
						adapter.setList(beansHospital);
						adapter.notifyDataSetChanged();
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(getString(R.string.server_error));
				}
			}
		});
	}

	/**
	 * 获取医生列表
	 */
	private void getDoctorList() {
		showProgressDialog("");
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		// Same flow as getHospitalList, but with type "0" and no location.
		request = RequestMaker.getInstance().getMycollectiondoctorList(userInfo.uid, "0", page + "");
		getNetWorkDate(request, new SubBaseParser<MycollectionBean>(MycollectionBean.class), new ListListener() {

			@Override
			public void onSucess(MycollectionBean result, String resultString) {
				if (result != null) {
					if (result.errCode == 0) {
						if (page == 0) {
							beansDoctor = result.collectionList;
						} else {
							beansDoctor.addAll(result.collectionList);
						}
						if (beansDoctor.size() >= 10) {
							xListView.setPullLoadEnable(true);
						}
						adapter.setList(beansDoctor);
						adapter.notifyDataSetChanged();
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(getString(R.string.server_error));
				}
			}
		});
	}

	/**
	 * The listener of both lists: on every outcome it stops both the refresh and the load-more
	 * indicators, whichever one started the call, and the dialog; a page that did not come back
	 * is asked for again by the next load-more.
	 */
	private abstract class ListListener extends OnCompleteListener<MycollectionBean> {

		ListListener() {
			super(getActivity());
		}

		@Override
		public void onCompleted(DataHull<MycollectionBean> result) {
			xListView.stopLoadMore();
			xListView.stopRefresh();
			dismissProgressDialog();
		}

		@Override
		public void codeError(MycollectionBean result) {
			// Steps back the page that load-more advanced, so a failed page 2 leaves page 1 and
			// the next load-more asks for 2 again; page 0 stays 0.
			if (page > 0) {
				page = page - 1;
			}
			super.codeError(result);
		}

		@Override
		public void onPostFail() {
			// A network failure rolls back the page the same way as a server error code.
			if (page > 0) {
				page = page - 1;
			}
			super.onPostFail();
		}
	}

	/**
	 * Load-more starts off and turns on only after 10 or more rows arrive; registering this
	 * fragment routes pulls to onRefresh and onLoadMore.
	 */
	private void setAdapter() {
		// The adapter receives flag's value now, so a later setFlag changes only the fragment's
		// copy.
		adapter = new MycollectionAdapter(getActivity(), flag);
		xListView.setPullLoadEnable(false);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public void onRefresh() {
		// Resets to the first page so the reply replaces the list instead of adding to it.
		page = 0;
		if (flag == 0) {
			getDoctorList();
		} else {
			getHospitalList();
		}
	}

	@Override
	public void onLoadMore() {
		// Advances the page before the request, and ListListener steps it back if that page fails.
		page = page + 1;
		if (flag == 0) {
			getDoctorList();
		} else {
			getHospitalList();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the list for the screen that was opened, from its first page, whatever the
		// result code.
		page = 0;
		if (requestCode == DoctorRequestCode) {
			getDoctorList();
		} else if (requestCode == ClinicRequestCode) {
			getHospitalList();
		}
	}
}
