/*
 * Fills a list with task cards, one per RenWuItemData, whose icon, action label, colors and
 * finished tag come from two string codes: renwutype, the task kind, and isfinish, where "1" marks
 * a finished task and "2" an expired one. getView recycles rows through a ViewHolder and attaches
 * click listeners that re-read the row when tapped. A finished row opens a report. An unfinished
 * row opens a video, English or knowledge point screen. Before launching, the click copies the
 * row's id and did into instance fields and writes static Const fields. setTextImg puts the icon
 * and label on the action buttons.
 */
package com.my.pupil_android_phone.content.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.ZhenduanReportEnglishActivity;
import com.my.pupil_android_phone.content.activity.RenWuTa.PackageActivity;
import com.my.pupil_android_phone.content.activity.RenWuTa.RenWuTaYuXiActivity;
import com.my.pupil_android_phone.content.activity.RenWuTa.RenWuTaZhishidianActivity;
import com.my.pupil_android_phone.content.activity.RenWuTa.RenWuTaZhishidianENActivity;
import com.my.pupil_android_phone.content.dto.RenWuItemData;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.util.ToastUtil;
import com.my.pupil_android_phone.content.view.XListView;

import java.util.ArrayList;

public class RenWuTaAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RenWuItemData> renWuItemDataArrayList;
    private LayoutInflater inflater;

    private XListView xlvRenWuTa;

    /**
     * Id and did of the row most recently tapped, written by the action button listener just
     * before they go into the launch intent; all rows share these fields.
     */
    private String idStr;
    private String didStr;
    /**
     * Read only for the "subject" key; a value of "01" makes a row take the English route, the
     * same as course "01" or types "4" and "5".
     */
    private SharedPreferences renwuta_choose;

    public RenWuTaAdapter(Context context, ArrayList<RenWuItemData> renWuItemDataArrayList, XListView xlvRenWuTa, SharedPreferences renwuta_choose) {
        this.context = context;
        this.renWuItemDataArrayList = renWuItemDataArrayList;
        this.xlvRenWuTa = xlvRenWuTa;
        this.renwuta_choose = renwuta_choose;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return renWuItemDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return renWuItemDataArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // Child views are looked up only on a fresh inflate; the holder is stored as the tag so a
        // recycled view skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.renwuta_item, parent, false);
            viewHolder.rlRenWuItem = (RelativeLayout) convertView.findViewById(R.id.rlRenwuItem);
            viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.tvItemTitle);
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.tvItemName);
            viewHolder.itemTime = (TextView) convertView.findViewById(R.id.tvItemTime);
            viewHolder.yuxiIV = (ImageView) convertView.findViewById(R.id.iv_yuxi_pic);
            viewHolder.yuxiTV = (TextView) convertView.findViewById(R.id.tv_yuxi_complite);
            viewHolder.btnPackage = (TextView) convertView.findViewById(R.id.btnPackage);
            viewHolder.btnRight = (TextView) convertView.findViewById(R.id.btnRight);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A title whose trimmed length is over 15 shows the first 14 characters of the untrimmed
        // title plus "...", so a 20-character title becomes 17 characters; the untrimmed string is
        // at least as long as the trimmed one, so substring(0,14) cannot run past its end.
        if(renWuItemDataArrayList.get(position).getBiaoti().trim().length()>15){
            String name = renWuItemDataArrayList.get(position).getBiaoti().substring(0,14);
            viewHolder.itemTitle.setText(name+"...");
        }else {
            viewHolder.itemTitle.setText(renWuItemDataArrayList.get(position).getBiaoti());
        }

        viewHolder.itemName.setText(renWuItemDataArrayList.get(position).getTeacher_name());
        // The period is shown as the start and end values joined by a dash.
        viewHolder.itemTime.setText(renWuItemDataArrayList.get(position).getStart_time() + "-" + renWuItemDataArrayList.get(position).getEnd_time());

        // Hidden on every call so a recycled row does not keep the button from an SOS row; only
        // type "6" shows it again.
        viewHolder.btnPackage.setVisibility(View.GONE);
        setTextImg("课程包", R.drawable.img_package, viewHolder.btnPackage);
        // The task icon is cleared the same way: type "6" and expired type "3" rows set none below.
        viewHolder.yuxiIV.setBackgroundResource(0);

        //针对不同的任务类型显示不同的文字和图标
        if (renWuItemDataArrayList.get(position).getRenwutype().equals("1") || renWuItemDataArrayList.get(position).getRenwutype().equals("4")) {
            // An expired preview row gets only the faded icon here; its action label is set later
            // by the isfinish "2" styling.
            if (renWuItemDataArrayList.get(position).getIsfinish().equals("2")) {
                viewHolder.yuxiIV.setBackgroundResource(R.drawable.yuxi_out);
            } else if (renWuItemDataArrayList.get(position).getIsfinish().equals("1")) {
                setTextImg("看报告", R.drawable.img_report, viewHolder.btnRight);
                viewHolder.yuxiIV.setBackgroundResource(R.drawable.yuxi);
            } else if (renWuItemDataArrayList.get(position).getIsfinish().equals("0")) {
                setTextImg("去预习", R.drawable.img_qufuxi, viewHolder.btnRight);
                viewHolder.yuxiIV.setBackgroundResource(R.drawable.yuxi);
            }

        } else if (renWuItemDataArrayList.get(position).getRenwutype().equals("2") || renWuItemDataArrayList.get(position).getRenwutype().equals("5")) {
            // Review types follow the same isfinish rules as preview types, with review icons.
            if (renWuItemDataArrayList.get(position).getIsfinish().equals("2")) {
                viewHolder.yuxiIV.setBackgroundResource(R.drawable.fuxi_out);
            } else if (renWuItemDataArrayList.get(position).getIsfinish().equals("1")) {
                setTextImg("看报告", R.drawable.img_report, viewHolder.btnRight);
                viewHolder.yuxiIV.setBackgroundResource(R.drawable.fuxi);
            } else if (renWuItemDataArrayList.get(position).getIsfinish().equals("0")) {
                setTextImg("去复习", R.drawable.img_qufuxi, viewHolder.btnRight);
                viewHolder.yuxiIV.setBackgroundResource(R.drawable.fuxi);
            }

        } else if (renWuItemDataArrayList.get(position).getRenwutype().equals("3")) {
            if (renWuItemDataArrayList.get(position).getIsfinish().equals("1")) {
                setTextImg("看诊断", R.drawable.img_kanzhenduan, viewHolder.btnRight);
                viewHolder.yuxiIV.setBackgroundResource(R.drawable.zhenduan);
            } else if (renWuItemDataArrayList.get(position).getIsfinish().equals("0")) {
                setTextImg("去诊断", R.drawable.img_qufuxi, viewHolder.btnRight);
                viewHolder.yuxiIV.setBackgroundResource(R.drawable.zhenduan);
            }
        } else if("6".equals(renWuItemDataArrayList.get(position).getRenwutype())){
            //SOS任务
            Log.d("RenWuTaAdapter", "SOS任务");
            // SOS rows reveal the package button and show a test label on the action button.
            viewHolder.btnPackage.setVisibility(View.VISIBLE);
            setTextImg("去测试", R.drawable.img_quceshi, viewHolder.btnRight);
            viewHolder.btnPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("RenWuTaAdapter", "课程包点击事件");
                    // Reads the row again when tapped. isGone is true only for an expired row, and
                    // the row object is left in the static Const.RENWUITEMDATA before
                    // PackageActivity starts.
                    Intent intent = new Intent(context ,PackageActivity.class);
                    intent.putExtra("kc_id", renWuItemDataArrayList.get(position).getKc_id());
                    if("2".equals(renWuItemDataArrayList.get(position).getIsfinish())){
                        intent.putExtra("isGone", true);
                    } else{
                        intent.putExtra("isGone", false);
                    }
                    Const.RENWUITEMDATA = renWuItemDataArrayList.get(position);
                    context.startActivity(intent);
                }
            });
        }

        // The finished tag is shown for "1" and hidden otherwise; expired rows turn it back on, in
        // gray, below.
        if (renWuItemDataArrayList.get(position).getIsfinish().equals("1")) {
            viewHolder.yuxiTV.setVisibility(View.VISIBLE);
            viewHolder.yuxiTV.setText(context.getResources().getString(R.string.isfinish));
        } else {
            viewHolder.yuxiTV.setVisibility(View.GONE);
        }

        //不同的完成状态，item里的颜色不同
        if (renWuItemDataArrayList.get(position).getIsfinish().equals("0")) {
            viewHolder.rlRenWuItem.setBackgroundResource(R.drawable.btnrenwuunfinish);
            viewHolder.itemTitle.setTextColor(context.getResources().getColor(R.color.rwt_title));
            viewHolder.itemName.setTextColor(context.getResources().getColor(R.color.rwt_time));
            viewHolder.itemTime.setTextColor(context.getResources().getColor(R.color.rwt_time));
        } else if (renWuItemDataArrayList.get(position).getIsfinish().equals("1")) {
            viewHolder.rlRenWuItem.setBackgroundResource(R.drawable.btnrenwufinish);
            viewHolder.itemTitle.setTextColor(Color.GRAY);
            viewHolder.itemName.setTextColor(Color.GRAY);
            viewHolder.itemTime.setTextColor(Color.GRAY);
        } else if (renWuItemDataArrayList.get(position).getIsfinish().equals("2")) {
            viewHolder.rlRenWuItem.setBackgroundResource(R.drawable.bg_outdate);
            viewHolder.itemTitle.setTextColor(Color.GRAY);
            viewHolder.itemName.setTextColor(Color.GRAY);
            viewHolder.itemTime.setTextColor(Color.GRAY);

            viewHolder.yuxiTV.setVisibility(View.VISIBLE);
            viewHolder.yuxiTV.setTextColor(Color.GRAY);

            // This runs after the type branches, so the expired label and icon replace any action
            // label set above, including an SOS row's test label.
            setTextImg(context.getResources().getString(R.string.outdate1), R.drawable.img_guoqi, viewHolder.btnRight);
        }

        viewHolder.btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expired rows only get a toast and launch nothing.
                if (renWuItemDataArrayList.get(position).getIsfinish().equals("2")) {
                    ToastUtil.showMessage(context, "任务已过期");
                    return;
                }

                // Zhenduantype "1" or "3" puts the knowledge point source in Const.CURRENT_SOURCE
                // and "2" the exam point source; any other value leaves the previous source in
                // place.
                String zhenduanType = renWuItemDataArrayList.get(position).getZhenduantype();
                if (zhenduanType.equals("1") || zhenduanType.equals("3")) {
                    Const.CURRENT_SOURCE = Const.SOURCE_ZHISHIDIAN;
                } else if (zhenduanType.equals("2")) {
                    Const.CURRENT_SOURCE = Const.SOURCE_KAODIAN;
                }
                RenWuItemData rwData = renWuItemDataArrayList.get(position);
                Const.RENWU_RENWUSHUOMING = rwData.getMsg();

                // The bundle copies the row's fields for the unfinished screens; its id and did
                // match idStr and didStr, so the later putExtras does not change those extras.
                Bundle bundle = new Bundle();
                bundle.putBoolean("RenWuTaActivity", true);
                bundle.putString("id", rwData.getId());
                idStr = rwData.getId();
                bundle.putString("schoolrenwu_id", rwData.getSchoolrenwu_id());
                bundle.putString("zhenduantype", rwData.getZhenduantype());
                bundle.putString("course_no", rwData.getCourse_no());
                bundle.putString("did", rwData.getDid());
                didStr = rwData.getDid();

                bundle.putString("book_id", rwData.getBook_id());
                bundle.putString("zhang_id", rwData.getZhang_id());
                bundle.putString("jie_id", rwData.getJie_id());
                bundle.putString("kids", rwData.getKids());
                bundle.putString("jiaocai_type", rwData.getJiaocai_type());
                bundle.putString("catalogid", rwData.getCatalogid());
                bundle.putString("qids", rwData.getQids());
                bundle.putString("url", rwData.getUrl());
                bundle.putString("biaoti", rwData.getBiaoti());
                bundle.putString("isfinish", rwData.getIsfinish());
                bundle.putString("renwutype", rwData.getRenwutype());
                bundle.putString("videos", rwData.getVideos().toString());
                bundle.putString("msg", rwData.getMsg());
                bundle.putString("kcId", rwData.getKc_id());
                //按任务类型标记任务归属
                if (rwData.getRenwutype() != null && !rwData.getRenwutype().equals("")) {
                    // Type "6" and any other code add no "yuxi" entry.
                    if (rwData.getRenwutype().equals("1") || rwData.getRenwutype().equals("4")) {
                        bundle.putString("yuxi", "预习");
                    } else if (rwData.getRenwutype().equals("2") || rwData.getRenwutype().equals("5")) {
                        bundle.putString("yuxi", "复习");
                    } else if (rwData.getRenwutype().equals("3")) {
                        bundle.putString("yuxi", "诊断");
                    }
                }
                Intent intent;
                //在这里判断该条任务是否已经完成,完成显示考试报告界面;未完成显示任务页面
                String type = rwData.getRenwutype();
                // A finished row opens the report screen with did fixed to "200++" and without the
                // bundle.
                if (rwData.getIsfinish().equals("1")) {
                    intent = new Intent(context, ZhenduanReportEnglishActivity.class);
                    intent.putExtra("id", idStr);
                    intent.putExtra("renwuType",type);
                    // For subject "01", course "01" or types "4" and "5" the report URL is used as
                    // is; otherwise "JS" is inserted before ".html", so "x/report.html" becomes
                    // "x/reportJS.html". The URL must contain ".html", since indexOf gives -1
                    // otherwise and insert at -1 throws StringIndexOutOfBoundsException.
                    if (("01".equals(renwuta_choose.getString("subject", ""))) || rwData.getCourse_no().equals("01")||"4".equals(type)||"5".equals(type)) {
                        intent.putExtra("did","200++");
                        intent.putExtra("html",rwData.getUrl());
                    } else {
                        intent.putExtra("did","200++");
                        String htmlJS = rwData.getUrl();
                        int index = htmlJS.indexOf(".html");
                        StringBuffer sb = new StringBuffer(htmlJS);
                        sb.insert(index, "JS");
                        htmlJS = sb.toString();
                        intent.putExtra("html",htmlJS);
                    }
                } else {
                    // Unfinished rows try their targets in order. A row with videos opens the
                    // video preview screen first, whatever its type or subject.
                    if (rwData.getVideos().length() != 0 && rwData.getVideos() != null) {
                        Intent intent1 = new Intent(context, RenWuTaYuXiActivity.class);
                        intent1.putExtra("did",didStr);
                        intent1.putExtra("id",idStr);
                        intent1.putExtra("renwuType",type);
                        intent1.putExtras(bundle);
                        context.startActivity(intent1);
                        return;
                    }
                    // Next, rows passing the same English test as the report branch open the
                    // English knowledge point screen.
                    if (("01".equals(renwuta_choose.getString("subject", ""))) || rwData.getCourse_no().equals("01")||"4".equals(type)||"5".equals(type)) {
                        Intent intent1 = new Intent(context, RenWuTaZhishidianENActivity.class);
                        intent1.putExtra("did",didStr);
                        intent1.putExtra("id",idStr);
                        intent1.putExtra("renwuType",type);
                        intent1.putExtras(bundle);
                        context.startActivity(intent1);
                        return;
                    }
                    else if (!("1".equals(type) || "2".equals(type) || "3".equals(type)|| "6".equals(type))) {
                        ToastUtil.showMessage(context, "网络连接异常！");
                        return;
                    } else {
                        intent = new Intent(context, RenWuTaZhishidianActivity.class);
                        intent.putExtra("did",didStr);
                        intent.putExtra("id",idStr);
                        intent.putExtra("renwuType",type);
                        intent.putExtras(bundle);
                    }
                }
                // Only the report branch and the plain knowledge point branch reach here with
                // intent assigned; the other branches start their own activity and return.
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Puts the icon to the left of the label. Bounds are set to the drawable's minimum size
     * because setCompoundDrawables draws with the bounds as given, unlike
     * setCompoundDrawablesWithIntrinsicBounds.
     */
    private void setTextImg(String text, int imgId, TextView textview) {
        Drawable img;
        img = context.getResources().getDrawable(imgId);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        textview.setCompoundDrawables(img, null, null, null);
        textview.setText(text);
    }


    /**
     * Holds a row's child views and is stored as the row's tag.
     */
    static class ViewHolder {
        RelativeLayout rlRenWuItem;
        ImageView yuxiIV;
        TextView yuxiTV;
        TextView itemTitle;
        TextView itemName;
        TextView itemTime;
        TextView btnPackage;
        TextView btnRight;
    }
}
