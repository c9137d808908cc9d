/*
 * Lists time zones as radio-button rows, one for each entry of utc_number. Each row shows the
 * offset text from utcToString and a place name taken at the same index from utc_zh or utc_es. One
 * checked row is kept in selectIndex. A tap only reports its position to ChooseUtcAdapterListener,
 * and the check moves only when the caller passes a new index to setSelectIndex. oldSelect records
 * the last checked row that was bound, so setSelectIndex can refresh both the old and the new row.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.liveeye.R;

public class ChooseUtcRecyAdapter extends RecyclerView.Adapter<ChooseUtcRecyAdapter.UtcHolder> {
    private Context context;


    /**
     * Its length is the row count, and names are read at the same index, so it must not be longer
     * than utc_zh, which has 30 entries.
     */
    private double[] utc_number;
    private String[] utc_zh = {
            "萨摩亚群岛", "夏威夷", "阿拉斯加", "太平洋时间\u00a0(美国和加拿大)",
            "奇瓦瓦、拉巴斯、马萨特兰", "瓜达拉哈拉、墨西哥城、蒙特雷",
            "波哥大、利马、基多", "大西洋时间(加拿大)",
            "纽芬兰", "巴西利亚", "协调世界时-02", "佛得角群岛", "格林威治",
            "阿姆斯特丹、柏林、罗马",
            "安曼", "巴格达", "德黑兰",
            "阿布扎比、马斯喀特",
            "喀布尔", "塔什干", "钦奈、加尔各答、孟买", "阿斯塔纳", "仰光", "克拉斯诺亚尔斯克",
            "北京、香港特别行政区、乌鲁木齐", "大阪、札幌、东京", "阿德莱德",
            "布里斯班", "马加丹", "奥克兰、惠灵顿"};
    private String[] utc_es = {
            "Samoa","Hawaii","Alaska","Pacific\u00a0Time\u00a0(US\u00a0&\u00a0Canada)",
            "Chihuahua,La\u00a0Paz,Mazatlan","Guadalajara,Mexico\u00a0City,Monterrey",
            "Bogota,Lima,Quito","Atlantic\u00a0Time\u00a0(Canada)",
            "Newfoundland","Brasilia","Coordinated\u00a0Universal\u00a0Time-02","Cape\u00a0Verde\u00a0Is","Greenwich",
            "Amsterdam,Berlin,Rome",
            "Amman","Baghdad","Tehran",
            "Abu\u00a0Dhabi,Muscat",
            "Kabul","Tashkent","Chennai,Kolkata,Mumbai","Astana","Yangon\u00a0(Rangoon)",
            "Krasnoyarsk","Beijing,Hong\u00a0Kong,Urumqi","Osaka,Sapporo,Tokyo","Adelaide",
            "Brisbane","Magadan","Auckland,Wellington",
            "Auckland,Wellington"};
    private ChooseUtcAdapterListener chooseUtcAdapterListener;

    /**
     * -1 means no row is checked; oldSelect is set in onBindViewHolder once the chosen row has
     * been drawn.
     */
    private int selectIndex=-1;
    private int oldSelect=-1;
   /**
    * Refreshes only when the new index is not negative and differs from the last drawn one. With
    * oldSelect 3 and a call with 5, rows 3 and 5 rebind, row 3 loses its check and row 5 gains it.
    * Passing -1 stores the value but refreshes nothing, so a checked row stays checked until it is
    * rebound.
    */
   public void setSelectIndex(int selectIndex){
       this.selectIndex=selectIndex;
       if(selectIndex>-1&&selectIndex!=oldSelect){
           if(oldSelect>-1){
               notifyItemChanged(oldSelect);
           }
           notifyItemChanged(selectIndex);
       }
   }
    public ChooseUtcRecyAdapter(Context context, double[] utc_number) {
        this.context = context;
        this.utc_number = utc_number;
    }
    /**
     * Nothing is bound yet, so no refresh is needed; oldSelect stays -1 until the chosen row first
     * binds.
     */
    public ChooseUtcRecyAdapter(Context context, double[] utc_number,int selectIndex) {
        this.context = context;
        this.utc_number = utc_number;
        this.selectIndex=selectIndex;
    }

    public void setChooseUtcAdapterListener(ChooseUtcAdapterListener chooseUtcAdapterListener) {
        this.chooseUtcAdapterListener = chooseUtcAdapterListener;
    }

    @Override
    public UtcHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.items_choose_utc, parent, false);

        return new UtcHolder(view);
    }

    @Override
    public int getItemCount() {
        return utc_number.length;
    }

    @Override
    public void onBindViewHolder(UtcHolder holder, final int position) {
       if(holder!=null){
           holder.utcRbtn.setText(utcToString(utc_number[position]));
           // Any language other than Chinese gets the English names.
           if (Utils.isZh(context)) {
               holder.utcText.setText(utc_zh[position]);
           } else {
               holder.utcText.setText(utc_es[position]);
           }
           // Every bind sets the checked state, so only the selected row shows as checked.
           holder.utcRbtn.setChecked(selectIndex>-1&&selectIndex==position);
           if(selectIndex>-1&&selectIndex==position){
               // Marks the selection as applied, so setSelectIndex knows which row to refresh next.
               oldSelect=selectIndex;
           }
           // Only reports the tap; the radio check changes when the listener calls setSelectIndex.
           holder.view.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if(chooseUtcAdapterListener!=null){
                       chooseUtcAdapterListener.chooseUtc(position);
                   }

               }
           });
       }
    }

    public class UtcHolder extends RecyclerView.ViewHolder {
        private View view;
        private RadioButton utcRbtn;
        private TextView utcText;

        public UtcHolder(View view) {
            super(view);
            this.view = view;
            utcRbtn = (RadioButton) view.findViewById(R.id.utc_rbtn);
            utcText = (TextView) view.findViewById(R.id.utc_text);
        }

    }

    public interface ChooseUtcAdapterListener {
        void chooseUtc(int position);
    }

    /**
     * Builds the label from the decimal text of the offset. A fractional part of exactly "5" keeps
     * the half hour, and anything else is cut to a whole number: 8.0 gives "UTC+8", 5.5 gives
     * "UTC+5.5", -3.5 gives "UTC -3.5" and 5.75 gives "UTC+5". Negative values get a space in
     * place of the plus sign, since their own minus sign follows. Text without a dot, such as NaN
     * or Infinity, is returned unchanged.
     */
    public static String utcToString(double num) {
        String[] nums = String.valueOf(num).split("\\.");
        if (nums.length > 1) {
            if (!nums[1].equals("5")) {
                return num >= 0 ? "UTC+" + (int) num : "UTC " + (int) num;
            } else {
                return num >= 0 ? "UTC+" + num : "UTC " + num;
            }
        } else {
            return String.valueOf(num);
        }
    }
}
