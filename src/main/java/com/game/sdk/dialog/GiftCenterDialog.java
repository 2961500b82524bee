/*
 * Lists the current user's gifts in a ListView and hands out their codes. initView starts a
 * getGiftLists request for the user's id, then looks up the views and attaches a GiftAdapter that
 * reads the shared mDatas list. Either callback hides the progress bar and sets the empty-list
 * image; success also appends the received gifts and refreshes the list. Each row's button either
 * shows the code it already holds in a GiftCodeDialog, or asks getGiftCode for a code, shows it
 * and stores it on the item.
 */
package com.game.sdk.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.LiulianGiftInfo;
import com.teltetix.llhylib.R;

import java.util.ArrayList;
import java.util.List;

public class GiftCenterDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Shared by the request callbacks and the adapter; it is created at construction so neither
     * ever sees null.
     */
    private List<LiulianGiftInfo> mDatas = new ArrayList<>();
    private GiftAdapter mAdapter;
    private ImageView mNothingImg;
    private ListView mListView;
    private ProgressBar mProgressbar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is stored as mContext here because GiftAdapter's constructor uses it for
        // the inflater, and toasts use it too.
        mContext = activity;
    }

    @Override
    public void initView(View view) {
        llhy_close_img = (ImageView) view.findViewById(R.id.llhy_close_img);
        llhy_close_img.setOnClickListener(this);
        mProgressbar = (ProgressBar) view.findViewById(R.id.llhy_gift_center_pro);
        // The callbacks use mAdapter, mListView and mNothingImg, which are assigned further down,
        // so they rely on the response arriving after initView returns.
        LiulianLoginControl.getInstance().getGiftLists(LiulianSdkCenter.getInstance().getUserInfo(getActivity()).getUserID(), new HttpCallBack<List<LiulianGiftInfo>>() {
            @Override
            public void fail(String msg) {
                Log.e("llhy", "GiftCenterDialog-getGiftLists-msg:" + msg);

                testData();
                mAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
                mListView.setEmptyView(mNothingImg);
            }

            @Override
            public void success(List<LiulianGiftInfo> infos) {
                // Items are appended to whatever mDatas already holds, and the adapter is then
                // told to redraw.
                mDatas.addAll(infos);
                mAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
                // The empty view is set only once loading ends, so the "nothing" image does not
                // appear while the progress bar is still spinning.
                mListView.setEmptyView(mNothingImg);
            }
        });
        mNothingImg = (ImageView) view.findViewById(R.id.llhy_gift_center_nothing);
        mListView = (ListView) view.findViewById(R.id.llhy_gift_center_lv);
        mAdapter = new GiftAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a row shows only a fixed toast; the row's button does the real work.
                Toast.makeText(mContext, "哈哈哈哈", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds three sample gifts: one of type 0 with no code, one of type 1 with no code, and one
     * of type 1 that has a code.
     */
    private void testData() {
        LiulianGiftInfo info = new LiulianGiftInfo();
        info.setGifttype(0);
        info.setGiftId(1);
        info.setGiftNum(520);
        info.setTitle("测试-新手礼包1");
        info.setContent("元宝*10，金币*100000，无敌法术");
        info.setEndTime("2020-01-01");

        LiulianGiftInfo info1 = new LiulianGiftInfo();
        info1.setGifttype(1);
        info1.setGiftId(2);
        info1.setGiftNum(1314);
        info1.setTitle("测试-新手礼包2");
        info1.setContent("元宝*10，金币*100000，无敌法术");
        info1.setEndTime("2020-01-011");

        LiulianGiftInfo info2 = new LiulianGiftInfo();
        info2.setGifttype(1);
        info2.setGiftId(3);
        info2.setGiftNum(1314);
        info2.setGetCode("asdasdfs12a234");
        info2.setTitle("测试-新手礼包3");
        info2.setContent("元宝*10，金币*100000，无敌法术");
        info2.setEndTime("2020-01-011");


    }

    @Override
    public void onClick(View view) {
        if (view == llhy_close_img) {
            dismiss();
        }
    }


    /**
     * Uses the activity's fragment manager with the tag "giftCodeDialog", so it needs this
     * fragment to still be attached when a network callback calls it.
     */
    public void showGiftCodeDialog(String code) {
        GiftCodeDialog dialog = new GiftCodeDialog(code);
        FragmentManager fm = getActivity().getFragmentManager();
        dialog.show(fm, "giftCodeDialog");
    }


    @Override
    public String getLayoutId() {
        return "llhy_dialog_gift_center";
    }

    /**
     * An inner class, so it reads mDatas and mContext straight from the enclosing dialog.
     */
    class GiftAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public GiftAdapter() {
            // mContext must already be set by onAttach, or getSystemService fails.
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//填充器，将我们自己的xml渲染成view
            if (mDatas == null) mDatas = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, since the items carry no stable id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            // A new view is inflated only when none is recycled; its Holder rides in the view's
            // tag so later binds skip the findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.llhy_gift_center_item, null);
                holder = new Holder();
                holder.button = (Button) convertView.findViewById(R.id.llhy_gift_center_item_btn);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.llhy_gift_center_item_title);
                holder.tvContent = (TextView) convertView.findViewById(R.id.llhy_gift_center_item_content);
                holder.tvCount = (TextView) convertView.findViewById(R.id.llhy_gift_center_item_count);
                holder.tvTime = (TextView) convertView.findViewById(R.id.llhy_gift_center_item_time);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final LiulianGiftInfo info = mDatas.get(position);
            // Concatenating with "" turns numbers into text and turns a null field into the text
            // "null".
            holder.tvTitle.setText("" + info.getTitle());
            holder.tvContent.setText("" + info.getContent());
            holder.tvTime.setText("" + info.getEndTime());
            holder.tvCount.setText("" + info.getGiftNum());

            // Copied into a final local so the click listener keeps the type as it was at bind
            // time.
            final int type = info.getGifttype();

            // Only types 0 and 1 set a label; any other type keeps whatever text the recycled
            // button last showed.
            switch (type) {
                case 0://领取
                    holder.button.setText("领  取");
                    break;
                case 1://兑换码
                    holder.button.setText("兑换码");
                    break;
            }
            final String code = info.getGetCode();
            // A listener is attached on every bind so it captures this row's info, type and code,
            // not those of the item the recycled view showed before.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 shows the stored code with no request; every other type asks the
                    // server for one.
                    if (type == 1) {
                        // TextUtils.isEmpty already treats null as empty, so the null test only
                        // states that case openly.
                        if (code == null || TextUtils.isEmpty(code)) {
                            Toast.makeText(getActivity(), "你的礼包码已经不存在了", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        showGiftCodeDialog(code);
                    } else {
                        // Sends the current user's id and this gift's id.
                        LiulianLoginControl.getInstance().getGiftCode(LiulianSdkCenter.getInstance().getUserInfo(getActivity()).getUserID(), info.getGiftId(), new HttpCallBack<String>() {
                            @Override
                            public void fail(String msg) {
                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void success(String msg) {
                                // The new code is shown at once; the lines below keep it so a
                                // later tap on the same row skips the request.
                                showGiftCodeDialog(msg);
                                // The item keeps the code as a redeem-code gift, and the row that
                                // shows it now is bound again with the "兑换码" label.
                                info.setGifttype(1);
                                info.setGetCode(msg);
                                notifyDataSetChanged();
                            }
                        });

                    }
                }
            });
            return convertView;
        }

        class Holder {
            Button button;
            TextView tvTitle;
            TextView tvContent;
            TextView tvCount;
            TextView tvTime;
        }
    }

}
