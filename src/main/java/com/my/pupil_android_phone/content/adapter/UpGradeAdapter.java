/*
 * Lists records, one row per UpGradeDto, showing the creation date and time, chapter, book,
 * section and progress percent. Tapping a row copies the record's ids into static Const fields and
 * opens a screen chosen by course. Course "01" goes to EnUpgradeActivity with three URLs and the
 * status. Course "07" goes to UpGradeTotalActivity with type 7, and any other course goes there
 * with the record's own type parsed as a number. getView recycles rows through a ViewHolder.
 */
package com.my.pupil_android_phone.content.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.EnUpgradeActivity;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.UpGradeTotalActivity;
import com.my.pupil_android_phone.content.dto.UpGradeDto;
import com.my.pupil_android_phone.content.util.Const;

import java.util.ArrayList;

public class UpGradeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<UpGradeDto> upGradeArrayList;

    public UpGradeAdapter(Context context,ArrayList<UpGradeDto> upGradeArrayList){
        this.context=context;
        this.upGradeArrayList=upGradeArrayList;

        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return upGradeArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return upGradeArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=new ViewHolder();
        // Child views are looked up only when inflating; recycled rows get them from the tag.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.list_upgrade_item,parent,false);
            viewHolder.tvY_M_D=(TextView)convertView.findViewById(R.id.tvY_M_D);
            viewHolder.tvH_M_S=(TextView)convertView.findViewById(R.id.tvH_M_S);
            viewHolder.tvCharpterName=(TextView)convertView.findViewById(R.id.tvCharpterName);
            viewHolder.tvBookName=(TextView)convertView.findViewById(R.id.tvBookName);
            viewHolder.tvSectionName=(TextView)convertView.findViewById(R.id.tvSectionName);
            viewHolder.tvJindu=(TextView)convertView.findViewById(R.id.tvJindu);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // The created value is split on single spaces, so "<date> <time>" fills the two fields; a
        // value without a space makes time[1] throw ArrayIndexOutOfBoundsException.
        String[] time=upGradeArrayList.get(position).getCreated().split("[ ]");
        viewHolder.tvY_M_D.setText(time[0]);
        viewHolder.tvH_M_S.setText(time[1]);
        viewHolder.tvCharpterName.setText(upGradeArrayList.get(position).getCharptername());
        // Course "01" shows no section line. Otherwise type "1" is labeled a knowledge point,
        // type "2" an exam point, and any other type shows no section line.
        if(upGradeArrayList.get(position).getCourseid().equals("01")){
            viewHolder.tvSectionName.setText("");
        }
        else{
            if(upGradeArrayList.get(position).getType().equals("1")){
                viewHolder.tvSectionName.setText("知识点："+upGradeArrayList.get(position).getSectionname());
            }else if(upGradeArrayList.get(position).getType().equals("2")){
                viewHolder.tvSectionName.setText("考点："+upGradeArrayList.get(position).getSectionname());
            }else{
                viewHolder.tvSectionName.setText("");
            }
        }
        viewHolder.tvBookName.setText(upGradeArrayList.get(position).getBookname());
        // Progress is shown as the raw value with a percent sign, so 80 becomes "80%".
        viewHolder.tvJindu.setText(upGradeArrayList.get(position).getJindu()+"%");

        // The listener is set on the whole row on every call, replacing the one from the row's
        // earlier use, and reads the record by the captured position when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These static Const fields are written before any activity starts and keep their
                // values after the click.
                Const.DANGANGUAN_TO_UPGRADE=true;

                Const.HUIYIGUAN_SUBJECT=upGradeArrayList.get(position).getCourseid();
                Const.HUIYIGUAN_CHARPTER_ID=upGradeArrayList.get(position).getZhangid();
                Const.HUIYIGUAN_BOOKID=upGradeArrayList.get(position).getBookid();
                Const.HUIYIGUAN_SECTION_ID=upGradeArrayList.get(position).getJieid();
                Const.HUIYIGUAN_DID=upGradeArrayList.get(position).getId();

                Const.HUIYIGUAN_ORDER_ID=upGradeArrayList.get(position).getKids();
                // The subject was just copied from this record's course id, so this tests the same
                // value as the branch below.
                if(Const.HUIYIGUAN_SUBJECT.equals("01")){
                    Const.HUIYIGUAN_ZHENDUANID=upGradeArrayList.get(position).getId();
                    Intent intent=new Intent(context,EnUpgradeActivity.class);
                    Const.HUIYIGUAN_PARENTID=upGradeArrayList.get(position).getId();
                    intent.putExtra("zhiliao_url",upGradeArrayList.get(position).getUrl());
                    intent.putExtra("part1_url",upGradeArrayList.get(position).getUrl_zhshi());
                    intent.putExtra("part2_url",upGradeArrayList.get(position).getUrl_yingyong());
                    intent.putExtra("status",upGradeArrayList.get(position).getStatus());
                    context.startActivity(intent);
                }else if("07".equals(upGradeArrayList.get(position).getCourseid())){
                    // Course "07" always passes type 7, whatever the record's type.
                    Intent intent=new Intent(context,UpGradeTotalActivity.class);
                    intent.putExtra("did",upGradeArrayList.get(position).getId());
                    intent.putExtra("type",7);
                    context.startActivity(intent);
                }else{
                    Intent intent=new Intent(context,UpGradeTotalActivity.class);
                    intent.putExtra("did",upGradeArrayList.get(position).getId());
                    // The type must be an integer string here, or Integer.parseInt throws
                    // NumberFormatException.
                    intent.putExtra("type",Integer.parseInt(upGradeArrayList.get(position).getType()));
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }


    /**
     * Caches a row's text views on its tag so recycled rows skip the lookups.
     */
    static class ViewHolder{
        TextView tvY_M_D;
        TextView tvH_M_S;
        TextView tvCharpterName;
        TextView tvBookName;
        TextView tvSectionName;
        TextView tvJindu;
    }
}
