/*
 * Builds grid cells for a list of sections, splitting each title into a count part and a name part
 * according to the global Const fields whichCome, whichCome_en and CURRENT_SOURCE. The cell whose
 * position equals the value stored by setSelect gets the pressed background, and every other cell
 * gets the normal one. getView inflates a fresh cell on every call and ignores convertView.
 */
package com.my.pupil_android_phone.content.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.SectionData;
import com.my.pupil_android_phone.content.util.Const;

import java.util.List;

public class MyGridAdapter extends BaseAdapter{
	private Context mContext;
	private List<SectionData> list;
	private LayoutInflater layoutInflater;
    /**
     * -1 matches no position, so no cell is highlighted until setSelect is called.
     */
    private int select = -1; // 选中项  
	
	
	
	public MyGridAdapter(Context mContext, List<SectionData> list) {
		super();
		this.list = list;
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
	}
	
	


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.grid_section_item, parent, false);
		SectionData data = list.get(position);
		// Splits on single spaces: "Unit 1 Hello World" gives ["Unit", "1", "Hello", "World"].
		String[] splitStrings=data.getTitle().split("[ ]");
		int index= data.getTitle().indexOf(" ");
		int lenth =  data.getTitle().length();
		Log.i("999999", "index:"+index+" length:"+lenth+" 名字："+data.getTitle());
		TextView tvSectionCount = (TextView) view.findViewById(R.id.tvSectionCount);
		TextView tvSectionTitle = (TextView) view.findViewById(R.id.tvSectionTitle);
		// For whichCome "01" with whichCome_en "08", the first two tokens form the count and the
		// rest form the name. The example above gives "Unit 1" and "Hello World " with a trailing
		// space. For other whichCome_en values the count is hidden and only the first token is
		// shown.
		if(Const.whichCome.equals("01")){
			if(Const.whichCome_en.equals("08")){
				
					// A title with fewer than two tokens throws ArrayIndexOutOfBoundsException
					// here; it is caught and the count keeps its layout text.
					try {
					tvSectionCount.setText(splitStrings[0]+" "+splitStrings[1]);
						} catch (Exception e) {
							e.printStackTrace();
						}
				
				String lessName = "";
				for(int i=2;i<splitStrings.length;i++){
					lessName = lessName+splitStrings[i]+" ";
					
				}
				tvSectionTitle.setText(lessName);
			}else{
				tvSectionCount.setVisibility(View.GONE);
				tvSectionTitle.setText(splitStrings[0]);
			}
		}else if(index<=0){
			tvSectionCount.setVisibility(Const.whichCome.equals("07")?View.GONE:View.INVISIBLE);
			tvSectionTitle.setText(data.getTitle());
		}else if(index>0){
			tvSectionCount.setVisibility(View.VISIBLE);
			tvSectionCount.setText(data.getTitle().substring(0,index));
			tvSectionTitle.setText(data.getTitle().substring(index,lenth));
		}else if(index>0){
			
			tvSectionCount.setText(data.getTitle().substring(0,index));
			tvSectionTitle.setText(data.getTitle().substring(index,lenth));
			
			
		}
		
		
		/**
		 * 知识点
		 */
		if(Const.CURRENT_SOURCE == Const.SOURCE_KAODIAN){
			// In knowledge-point mode this overrides every branch above and shows the full title.
			tvSectionCount.setVisibility(View.GONE);
			tvSectionTitle.setText(data.getTitle());

		}


		if (select == position) {         
            view.setBackgroundResource(R.drawable.jie_press);      
        }
		else {
			view.setBackgroundResource(R.drawable.jie_normal);
		}
		return view;
	}
	
	
	
	/**
	 * Only stores the position; the new highlight appears when getView runs again for the cells.
	 */
	public void setSelect(int select) {        
        this.select = select;        
    }



	
}
