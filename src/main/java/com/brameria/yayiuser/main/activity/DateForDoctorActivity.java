/*
 * Shows a month calendar and a grid of time slots for the chosen day, then returns the picked day
 * and slot to the caller. Slots for a doctor come from a server request, while slots for a clinic
 * are built locally in 30-minute steps from the clinic's service hours. Both paths fill the shared
 * dateList and call updateUI, and selectedDay holds the day both loaders use. The slot grid's
 * adapter must exist before the intent extras are read, because reading them can call into it.
 * Choosing an allowed slot ends the activity with RESULT_OK.
 */
package com.brameria.yayiuser.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.main.adapter.DateAdapter;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DateBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.main.view.CalendarView;
import com.brameria.yayiuser.util.DateUtil;
import com.brameria.yayiuser.util.LogUtil;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.MyGridView;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself with DateAdapter as the check listener, so slot choices in the grid come back
 * through onCheckedChanged.
 */
public class DateForDoctorActivity extends BaseActivity implements DateAdapter.ICheckedChangeListener
{
    @ViewInject(R.id.mTitleBar)
    MyTitleBar mTitleBar;
    @ViewInject(R.id.calendar)
    private CalendarView calendar;// 自定义日历

    @ViewInject(R.id.calendarLeft)
    private ImageButton calendarLeft;

    @ViewInject(R.id.calendarCenter)
    private TextView calendarCenter;

    @ViewInject(R.id.calendarRight)
    private ImageButton calendarRight;
    @ViewInject(R.id.tv_date_mind)
    private TextView tv_date_mind;

    @ViewInject(R.id.gridView)
    private MyGridView gridView;

    /**
     * Backs the slot grid; initGridView creates it and later code only refreshes it.
     */
    private DateAdapter bAdapter;

    private SimpleDateFormat format;

    private String selectedDay;

    private DateBean selectedDateBean;

    private DoctorBean dBean;

    private ClinicBean cBean;

    private int from;

    /**
     * Starts empty so that updateUI can run before any data arrives.
     */
    private List<DateBean> dateList = new ArrayList<DateBean>();

    private boolean isFromOrderPage = false;// 是否来自我的预约页面

    @Override
    public void setContentLayout()
    {
        setContentView(R.layout.data_doctor);
        ViewUtils.inject(this);
    }

    /**
     * The order matters: initGridView creates bAdapter, which initData may use when the "from"
     * extra equals 3.
     */
    @Override
    public void initView()
    {
        mTitleBar.setTitle("日程安排");
        mTitleBar.setLeftBack(this);
        initDate();
        initGridView();
        initData();
    }

    private void initData()
    {
        // Defaults to today, so a doctor's or clinic's slots load at once without a calendar tap.
        selectedDay = DateUtil.getyyyy_MM_ddTime(new Date());
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            dBean = (DoctorBean) extras.getSerializable("dBean");
            cBean = (ClinicBean) extras.getSerializable("cBean");
            from = extras.getInt("from");
            LogUtil.log("sssssssssssssss" + (extras.getSerializable("dBean") + "::" + extras.getSerializable("cBean")
                    + "::" + extras.getInt("from")));
            // When "from" equals 3, the flag is kept here and also passed to the adapter through
            // setFromOrder.
            if (from == 3)
            {
                LogUtil.log("dddddddddddddd");
                isFromOrderPage = true;
                bAdapter.setFromOrder(isFromOrderPage);
            }
            // A doctor takes priority when both a doctor and a clinic are passed.
            if (dBean != null)
            {
                LogUtil.log("fffffffffffffffff");
                getDataByDentist();
            }
            else if (cBean != null)
            {
                LogUtil.log("ggggggggggggggg");
                getDataByClinic();
            }
        }
    }

    private void initGridView()
    {
        bAdapter = new DateAdapter(this);
        gridView.setAdapter(bAdapter);
        bAdapter.setOncheckedhangeListener(this);
    }

    /**
     * Sets up single-day selection and shows the current month in the header; the header text is
     * built by splitting a "year-month" string on "-".
     */
    private void initDate()
    {
        calendar.setSelectMore(false); // 单选
        format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        calendar.setCalendarData(date);
        String[] ya = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
        calendarCenter.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });

        calendarLeft.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String leftYearAndmonth = calendar.clickLeftMonth();
                String[] ya = leftYearAndmonth.split("-");
                calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
            }
        });

        calendarRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String rightYearAndmonth = calendar.clickRightMonth();
                String[] ya = rightYearAndmonth.split("-");
                calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
            }
        });

        // Because setSelectMore(false) is called above, taps normally take the else branch, which
        // reloads slots for the tapped day from the same source.
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener()
        {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate)
            {

                if (calendar.isSelectMore())
                {
                    Toast.makeText(
                            getApplicationContext(),
                            format.format(selectedStartDate) + "到"
                                    + format.format(selectedEndDate), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    selectedDay = format.format(downDate);
                    if (dBean != null)
                    {
                        getDataByDentist();
                    }
                    else if (cBean != null)
                    {
                        getDataByClinic();
                    }
                }
            }
        });
    }

    /**
     * Sends the doctor's id and selectedDay to the server; on success the result's arrangmentList
     * replaces dateList as a whole, and updateUI then redraws the grid.
     */
    private void getDataByDentist()
    {
        if (selectedDay == null)
        {
            showToast("请选择日期");
            return;
        }
        String dentist_id = dBean.id;
        Request request = RequestMaker.getInstance().getDataForDoctor(dentist_id, selectedDay);
        getNetWorkDate(request, new SubBaseParser<DateBean>(DateBean.class),
                new OnCompleteListener<DateBean>(this)
                {
                    @Override
                    public void onSucess(DateBean result, String resultString)
                    {
                        dateList = result.arrangmentList;
                        updateUI();
                    }
                });
    }

    /**
     * Splits the service time on "-" into start and end clock times and joins each to selectedDay.
     * For "11:30-18:00" this gives 13 half-hour slots, from 11:30 up to 17:30, because the loop
     * stops before the end time. Slots that start at or before the current moment get permit 1,
     * and later ones get 0. An empty service time leaves the list and the screen unchanged.
     */
    private void getDataByClinic()
    {
        String serviceTime = cBean.serviceTime;
        if (!StringUtil.isNullOrEmpty(serviceTime))
        {
            // The list is reused between days, so it is cleared first to avoid adding the new
            // slots after the old ones.
            dateList.clear();
            // "11:30-18:00"
            String startBusinessTime = selectedDay + " " + serviceTime.split("-")[0] + ":00";
            String endBusinessTime = selectedDay + " " + serviceTime.split("-")[1] + ":00";
            long mStartTime = DateUtil.getMillisecondsFromString(startBusinessTime);
            long mEndTime = DateUtil.getMillisecondsFromString(endBusinessTime);
            LogUtil.log("截取时间:" + mStartTime + "===" + mEndTime);
            long currentTime = DateUtil.getCurrentMilliseconds();
            while (mStartTime < mEndTime)
            {
                String day = DateUtil.getHHmm(mStartTime);
                LogUtil.log("截取时间:" + day);
                DateBean db = new DateBean(day);
                if (mStartTime <= currentTime)
                {
                    db.permit = 1;
                }
                else
                {
                    db.permit = 0;
                }
                LogUtil.log(db.toString());
                dateList.add(db);
                // 30 * 60 * 1000 = 1,800,000 ms, one half hour.
                mStartTime += 30 * 60 * 1000;
            }
            LogUtil.log(dateList.toString());
            updateUI();
        }
    }

    /**
     * An empty list shows the tv_date_mind message in place of the grid. Otherwise the list goes
     * to the adapter and the grid is refreshed.
     */
    protected void updateUI()
    {
        if (dateList != null && dateList.size() == 0)
        {
            tv_date_mind.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
        else
        {
            tv_date_mind.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            bAdapter.setItemList(dateList);
            bAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The isChecked value is not looked at: any check event stores the bean and tries to return it
     * right away.
     */
    @Override
    public void onCheckedChanged(DateBean bean, boolean isChecked)
    {
        selectedDateBean = bean;
        doBackResult();
    }

    /**
     * Expects selectedDateBean to be set by a slot choice. Slots with permit 1 are refused with a
     * toast. Otherwise the launching Intent is reused as the result, carrying "date" and
     * "dateBean".
     */
    private void doBackResult()
    {
        if (StringUtil.isNullOrEmpty(selectedDay))
        {
            showToast("请选择日期");
            return;
        }
        if (selectedDateBean.permit == 1)
        {
            showToast("该时间段不能预约");
            return;
        }
        Intent data = getIntent();
        Bundle b = new Bundle();
        b.putString("date", selectedDay);
        b.putSerializable("dateBean", selectedDateBean);
        data.putExtras(b);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The title bar's right action goes through the same return path as choosing a slot.
     */
    MyTitleBar.OnClickRightListener onClickRightListener = new MyTitleBar.OnClickRightListener()
    {
        @Override
        public void onTitleClickRight()
        {
            doBackResult();
        }
    };

    /**
     * Network status changes have no effect on this screen.
     */
    @Override
    public void onNetChanged(boolean oldStatus, boolean newStatus)
    {

    }
}
