/*
 * Groups the locally stored recorded videos and images by date and shows them in a RecyclerView,
 * with one row per date and a GridView inside each row that has its own ImageBrowserAdapter.
 * checkFilterMode rebuilds reclist according to the FilterOption's device id and time, using
 * localRecAllList, which getAllLocalRec fills from disk. getLocalRecDateList then collects the
 * distinct dates, newest first. initAdapterList, and the selection methods that repeat its loop,
 * build galleryItems and one child adapter per date in the same order, and onBindViewHolder relies
 * on that alignment by position. Selection, select-all and deletion are passed on to every child
 * adapter, and UtilsFrag's empty and selection views are shown or hidden to match.
 */
package com.landalia.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hdl.log.AppLogger;
import com.landalia.entity.FilterOption;
import com.landalia.entity.LocalRec;
import com.landalia.fragment.UtilsFrag;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.T;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.GalleryCircleView;
import com.liveeye.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GalleryAdapter extends RecyclerView.Adapter{

    /**
     * View type codes; getItemViewType returns only TypeItem, so onCreateViewHolder inflates only
     * rows.
     */
    private int TypeHeader =0;
    private int TypeItem =1;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<GalleryItemEntity> galleryItems =new ArrayList<GalleryItemEntity>();
    /**
     * Scratch reference to the date group being handled, reassigned in every build loop and in
     * onBindViewHolder.
     */
    private GalleryItemEntity itemEntity;
    /**
     * One child adapter per entry of galleryItems, at the same index; onBindViewHolder gives row i
     * the adapter at index i.
     */
    private List<ImageBrowserAdapter> browserAdapterList=new ArrayList<ImageBrowserAdapter>();
    /**
     * Scratch reference to the child adapter most recently created in a build loop.
     */
    private ImageBrowserAdapter adapter;
    private  int itemHeight;
    boolean hasHeader =true;
    private boolean selectMode;
    private ConfirmOrCancelDialog deleteDialog;
    /**
     * Set by the delete dialog when at least one child adapter has a selection.
     */
    private  boolean hasShotChoose ;
    /**
     * Set by the delete dialog when any child adapter still holds shots after a deletion.
     */
    private boolean hasShot;
    public  boolean listhasinit;
    private FilterOption filterContact;
    private UtilsFrag utilsFrag;
    /**
     * Distinct dates from the last rebuild, in descending order, matching galleryItems.
     */
    private List<String> dataList;

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Clears the child adapters first, because initAdapterList creates new ones only when
     * browserAdapterList is empty.
     */
    public void notifyChange(){
        browserAdapterList.clear();
        initAdapterList();
        notifyDataSetChanged();
    }

    /**
     * Stores the new filter, rebuilds the groups, then shows the empty view and hides the select
     * button when the filtered list has no records; otherwise it does the reverse.
     */
    public void filteNotifyChange(FilterOption mFilterContact){
        this.filterContact =mFilterContact;
        browserAdapterList.clear();
        initAdapterList();
        notifyDataSetChanged();
        if(getReclistSize()==0){
            utilsFrag.showNoPicture();
            utilsFrag.hideSelBtn();
        }else{
            utilsFrag.hideNoPicture();
            utilsFrag.showSelBtn();
        }
    }
    /**
     * Rebuilds galleryItems from the filtered records, one entity per date, by scanning reclist
     * once for each date. If browserAdapterList is not empty, only galleryItems changes and the
     * existing children stay in place, so callers that need new children clear the list first. New
     * children are put into select mode when selectMode is set, so a rebuild keeps the current
     * mode.
     */
    private void initAdapterList() {
        galleryItems.clear();
        reclist=checkFilterMode();
        dataList = getLocalRecDateList();
        for(int i=0;i<dataList.size();i++){
            String date = dataList.get(i);
            List<LocalRec> sameDateList=new ArrayList<LocalRec>();
            for(int j=0;j<reclist.size();j++){
                LocalRec locRec = reclist.get(j);
                if(locRec.recDate.equals(date)){
                        sameDateList.add(reclist.get(j));
                }
            }
            GalleryItemEntity entity=new GalleryItemEntity(date,sameDateList);
            galleryItems.add(entity);
        }
        if(browserAdapterList.size()==0){
            for(int i=0;i<galleryItems.size();i++){
                itemEntity = galleryItems.get(i);//得到每一组中的数据
                if(filterContact!=null){
                    // Gives the filter the whole filtered list on every iteration, not just this
                    // date's group.
                    filterContact.setFilterResults(reclist);
                }
                adapter=new ImageBrowserAdapter(mContext,utilsFrag,itemEntity.recList,filterContact);
                if(selectMode){//当前item视图模式加载如果是选择模式，相当再次设置选择模式
                    adapter.setSelMode();
                }
                browserAdapterList.add(adapter);
            }
        }
    }
    /***按日期排查***/
    private List<LocalRec> getAllLocalRecByTime(String time) {
       // Starts from a copy of every loaded record and drops those whose date does not contain the
       // filter text. This is a substring test: a time of "2017-05" keeps "2017-05-12" and drops
       // "2017-06-01".
       reclist.clear();
       for(LocalRec luRec : localRecAllList){
           reclist.add(luRec);
       }
        List<LocalRec> dropList=new ArrayList<>();
        for(LocalRec lrec :reclist){
            if(!lrec.getRecDate().contains(time)){
                dropList.add(lrec);
            }
        }
        reclist.removeAll(dropList);
        return reclist;
    }
    /***按设备查找***/
    private List<LocalRec> getAllLocalRecByContactId(String contactId){
        // Resets reclist to all loaded records, then keeps only the records whose local name
        // contains the device id.
        reclist.clear();
        for(LocalRec luRec : localRecAllList){
            reclist.add(luRec);
        }
        dropSurplus(contactId);
        return reclist;
    }

    /**
     * Works on reclist as it stands, without resetting it, so it narrows an earlier time filter;
     * checkFilterMode calls getAllLocalRecByTime first for this reason.
     */
    private List<LocalRec> getAllLocalRecByContactIdAndTime(String contactId){
        dropSurplus(contactId);
        return reclist;
    }


    /**
     * Collects the records first and removes them afterwards, because removing inside the for-each
     * loop would throw ConcurrentModificationException.
     */
    private void dropSurplus(String contactId) {
        List<LocalRec> dropList=new ArrayList<>();
        for(LocalRec lrec :reclist){
            if(!lrec.getLocalName().contains(contactId)){
                dropList.add(lrec);
            }
        }
        reclist.removeAll(dropList);
    }

    /**
     * Removes from the full list, not from reclist, every record whose local name contains the
     * given file name. This keeps deleted files out of later rebuilds under a filter.
     */
    private void dropSurplusByFileName(String preFileName){
        List<LocalRec> tempDropList=new ArrayList<>();
        for(LocalRec lrec :localRecAllList){
            if(lrec.getLocalName().contains(preFileName)){
                tempDropList.add(lrec);
            }
        }
        localRecAllList.removeAll(tempDropList);
    }

    /**
     * Current filtered records. checkFilterMode replaces or refills it, and getReclistSize reports
     * its size.
     */
    private List<LocalRec> reclist = new ArrayList<LocalRec>();
    private List<LocalRec> localRecAllList =new ArrayList<>();//正常查找的所有视频和图片

    /**
     * Reads the video files and the image files through LocalRecUtils and turns each into a
     * LocalRec, videos first and then images. Records dated "1970-01-01" are left out. The result
     * replaces the contents of localRecAllList, and the returned list is a separate list holding
     * the same records.
     */
    public List<LocalRec> getAllLocalRec() {
        List<LocalRec> templist = new ArrayList<LocalRec>();
        List<File> recFileList = LocalRecUtils.getLocalRecFile();
        List<File> imageList = LocalRecUtils.getLocalImageList();
        //合并localrec和image
        for (int i = 0; i < recFileList.size(); i++) {
            LocalRec luRec_video = LocalRecUtils.getInfo(recFileList.get(i), LocalRec.Type.TypeVideo);
            if (!luRec_video.recDate.equals("1970-01-01")) {
                templist.add(luRec_video);
            }
        }
        for (int j = 0; j < imageList.size(); j++) {
            LocalRec luRec_image = LocalRecUtils.getInfo(imageList.get(j), LocalRec.Type.TypeImage);
            if (!luRec_image.recDate.equals("1970-01-01")) {
                templist.add(luRec_image);
            }
        }
        localRecAllList.clear();
        localRecAllList.addAll(templist);
        return templist;
    }



    /**
     * Context and UtilsFrag are stored before the first build because every child adapter receives
     * both. With no filter set yet, that build loads all records from disk.
     */
    public GalleryAdapter(Context context, UtilsFrag frag) {
        utilsFrag=frag;
        this.mContext=context;
        mInflater = LayoutInflater.from(this.mContext);
        //先把数据放到相应的日期下，就出来倒序
        initAdapterList();
    }

    //ViewHolder
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public GridView gridview;
        public TextView tv_time;
        public GalleryCircleView circleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            gridview = (GridView) itemView.findViewById(R.id.recyclerView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            circleView = (GalleryCircleView) itemView.findViewById(R.id.circleview);

        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_circle;
        public TextView tv_time;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == TypeItem) {
            View itemView = mInflater.inflate(R.layout.list_newgallery_item, parent, false);
            // Sets full width and wrap-content height, so each row grows to fit its grid.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(itemView);
        }
        // Returns null for any view type other than TypeItem; getItemViewType never returns one.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int size) {
        if (holder instanceof ItemViewHolder){
                itemEntity = galleryItems.get(size);
                final String date=itemEntity.date;
                ((ItemViewHolder)holder).tv_time.setText(getLocaleDate(date));
                ((ItemViewHolder)holder).gridview.setAdapter(browserAdapterList.get(size));
                ((ItemViewHolder)holder).circleView.setVisibility(View.GONE);
        }
    }

    /**
     * Java Code：
     * Java中提供了DateFormat类单独对日期时间进行格式化，并在Calendar类中设置一下时间
     */
    public String getLocaleDate(String localDate){
        String time="";
        try {
            String[] date=localDate.split("-");
            int year=Integer.valueOf(date[0]);
            int month=Integer.valueOf(date[1])-1;
            int day=Integer.valueOf(date[2]);

            Calendar cd = Calendar.getInstance(Locale.getDefault());
            cd.set(year,month,day);
            time = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(cd.getTime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return time;
    }
    /**
     * Collects each date once, keeping the order of first appearance, then sorts the dates in
     * descending string order. For zero-padded dates this is newest first: "2017-05-12" comes
     * before "2017-05-03".
     */
    public List<String> getLocalRecDateList() {
        List<String> dates = new ArrayList<String>();
        for (int index = 0; index < reclist.size(); index++) {
            LocalRec mLocalRec = reclist.get(index);
            String date = mLocalRec.getRecDate();
            if (!dates.contains(date)) {
                dates.add(date);
            }
        }
        //降序排列updateTime
        Collections.sort(dates, new Comparator<String>() {
            @Override
            public int compare(String date1, String date2) {
                if (date1.compareTo(date2) > 0)
                    return -1;
                else if (date1.compareTo(date2) < 0)
                    return 1;
                else
                    return 0;
            }
        });
        return dates;
    }


    @Override
    public int getItemViewType(int position) {
        return TypeItem;
    }

    @Override
    public int getItemCount() {
        return galleryItems.size();
    }

    public class GalleryItemEntity {

        public String date;
        public List<LocalRec> recList;

        public GalleryItemEntity(String date, List<LocalRec> recList) {
            this.date = date;
            this.recList = recList;
        }
    }

    /**
     * A null record skips the removal but still rebuilds. The second rebuild inside notifyChange
     * creates new child adapters. With no filter active, the rebuild reloads the records from
     * disk. Each child adapter is then told about the deleted record.
     */
    public void notifyDelImgByRec(LocalRec luRec) {
        if (luRec != null)
            localRecAllList.remove(luRec);
        initAdapterList();
        notifyChange();
        for (int i = 0; i < browserAdapterList.size(); i++) {
            ImageBrowserAdapter imgBrowserAda = browserAdapterList.get(i);
            imgBrowserAda.notifyDelImgByPos(luRec);
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Every child whose position is a multiple of 3 (0, 3, 6…) gets only top spacing; all
            // other children also get left spacing.
            if (parent.getChildPosition(view) % 3 == 0)
                outRect.top = space;
            else {
                outRect.top = space;
                outRect.left = space;
            }
        }
    }

    public void showDelDialog() {
        deleteDialog = new ConfirmOrCancelDialog(mContext);
        deleteDialog.setTitle(R.string.sure_to_delete);
        deleteDialog.setOnNoClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.setOnYesClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops at the first child adapter that has a selection; hasShotChoose ends up
                // false only if none has one.
                for (int i = 0; i < browserAdapterList.size(); i++) {
                    ImageBrowserAdapter imgBrowserAda = browserAdapterList.get(i);
                    if (!imgBrowserAda.hasNoShotChoose()) {
                        hasShotChoose = true;
                        break;
                    
                    } else
                        hasShotChoose = false;
                }
                if (hasShotChoose) {//至少有一个被选择
                    deleteDialog.dismiss();
                    for (int i = 0; i < browserAdapterList.size(); i++) {
                        // Deletes the selected shots in this child and removes each deleted file
                        // name from localRecAllList, so a later filtered rebuild does not bring
                        // them back.
                        List<ImageBrowserAdapter.ScreenShotImage> list = browserAdapterList.get(i).deleteSelShots();
                        AppLogger.log(""+list);
                        for (ImageBrowserAdapter.ScreenShotImage imgfile :list){
                            String deleteImgName=imgfile.file.getName();
                            dropSurplusByFileName(deleteImgName);
                        }
                        // Reset for each child, so it is false after the loop; the next loop sets
                        // it again only if some child still has shots.
                        hasShot = false;
                    }
                    /**validate hasShot **/
                    for (int i = 0; i < browserAdapterList.size(); i++) {
                        if (!browserAdapterList.get(i).hasNoShots())
                            hasShot = true;
                    }

                    // When no shots are left anywhere, the selection controls are hidden and the
                    // empty view is shown.
                    if (!hasShot) {
                        utilsFrag.hideSelModeView();
                        utilsFrag.showNoPicture();
                        utilsFrag.hideSelBtn();
                        utilsFrag.hideCancelBtn();
                        utilsFrag.hideDelRel();
                    }
                    // The second rebuild, inside notifyChange, replaces the child adapters,
                    // because the first one keeps the children that already exist.
                    initAdapterList();
                    notifyChange();
                }
                else
                    T.showShort(mContext,R.string.choose_one_at_least);
            }

        });
        deleteDialog.show();
    }

    /**
     * 联动取消选择模式
     */
    public void existSelectMode() {
            selectMode=false;
            /*******************批量设置整组选择和取消选择模式  begin*************************/
            browserAdapterList.clear();
            galleryItems.clear();
            reclist = checkFilterMode();
            dataList = getLocalRecDateList();
            for (int i = 0; i < dataList.size(); i++) {
                String date = dataList.get(i);
                List<LocalRec> list = new ArrayList<LocalRec>();
                for (int j = 0; j < reclist.size(); j++) {
                    if (reclist.get(j).recDate.equals(date)) {
                        list.add(reclist.get(j));
                    }
                }
                GalleryItemEntity entity = new GalleryItemEntity(date, list);
                galleryItems.add(entity);
            }
            if(browserAdapterList.size()==0) {
                for (int i = 0; i < galleryItems.size(); i++) {
                    itemEntity = galleryItems.get(i);//得到每一组中的数据
                    if (filterContact != null) {//在之前筛选的基础上进行获取最新的集合,最新的内容和大小
                        filterContact.setFilterResults(reclist);
                    }
                    adapter = new ImageBrowserAdapter(mContext,utilsFrag,itemEntity.recList,filterContact);
                    adapter.existSelectMode();
                    browserAdapterList.add(adapter);
                }
            }
            notifyDataSetChanged();
    }

    /**
     * 联动设置批量选择时的选择模式
     */
    public void setSelMode(ImageBrowserAdapter.ScreenShotImage st) {
            selectMode=true;
            for (int i = 0; i < browserAdapterList.size(); i++) {
                ImageBrowserAdapter imgBrowserAda = browserAdapterList.get(i);
                imgBrowserAda.setSelMode(st);
            }
    }

    /**
     * 联动设置批量选择时的选择模式
     */
    public void setSelMode() {
        // Sets the flag and puts the existing child adapters into select mode. Later rebuilds keep
        // this mode through selectMode.
        selectMode=true;
        for (int i = 0; i < browserAdapterList.size(); i++) {
            ImageBrowserAdapter imgBrowserAda = browserAdapterList.get(i);
            imgBrowserAda.setSelMode();
        }
    }

    /**
     * Rebuilds the groups and new child adapters the same way as initAdapterList, then selects
     * every item in each new child.
     */
    public void selecteAll() {
        browserAdapterList.clear();
        galleryItems.clear();
        /*******************批量设置整组选择和取消选择模式  begin*************************/
        reclist = checkFilterMode();
        dataList = getLocalRecDateList();
        for (int i = 0; i < dataList.size(); i++) {
            String date = dataList.get(i);
            List<LocalRec> list = new ArrayList<LocalRec>();
            for (int j = 0; j < reclist.size(); j++) {
                if (reclist.get(j).recDate.equals(date)) {
                    list.add(reclist.get(j));
                }
            }
            GalleryItemEntity entity = new GalleryItemEntity(date, list);
            galleryItems.add(entity);
        }
        if(browserAdapterList.size()==0) {
            for (int i = 0; i < galleryItems.size(); i++) {
                itemEntity = galleryItems.get(i);//得到每一组中的数据
                if (filterContact != null) {//在之前筛选的基础上进行获取最新的集合,最新的内容和大小
                    filterContact.setFilterResults(reclist);
                }
                adapter = new ImageBrowserAdapter(mContext,utilsFrag,itemEntity.recList,filterContact);
                adapter.selecteAll();
                browserAdapterList.add(adapter);
            }
        }
        /*******************批量设置整组选择和取消选择模式  end*************************/
        notifyDataSetChanged();
    }

    /**
     * 取消全选，就是重新刷新一遍
     */
    public void cancelSelectAll() {
        browserAdapterList.clear();
        galleryItems.clear();
        /*******************批量设置整组选择和取消选择模式  begin*************************/
        reclist = checkFilterMode();
        dataList = getLocalRecDateList();
        for (int i = 0; i < dataList.size(); i++) {
            String date = dataList.get(i);
            List<LocalRec> list = new ArrayList<LocalRec>();
            for (int j = 0; j < reclist.size(); j++) {
                if (reclist.get(j).recDate.equals(date)) {
                    list.add(reclist.get(j));
                }
            }
            GalleryItemEntity entity = new GalleryItemEntity(date, list);
            galleryItems.add(entity);
        }
        if(browserAdapterList.size()==0) {
            for (int i = 0; i < galleryItems.size(); i++) {
                itemEntity = galleryItems.get(i);//得到每一组中的数据
                if (filterContact != null) {//在之前筛选的基础上进行获取最新的集合,最新的内容和大小
                    filterContact.setFilterResults(reclist);
                }
                adapter = new ImageBrowserAdapter(mContext,utilsFrag,itemEntity.recList,filterContact);
                adapter.cancelSelectAll();
                browserAdapterList.add(adapter);
            }
        }
        notifyDataSetChanged();
    }

    /***判断3个过滤条件***/
    private List<LocalRec> checkFilterMode() {
        //1，按设备查找
        //2.按日期查找
        //3.设备和日期查找
        //4.没有过滤器，查找全部
        if(filterContact==null
            || (TextUtils.isEmpty(filterContact.getFilterDeviceId())
                && TextUtils.isEmpty(filterContact.getFilterTime()))){
                reclist=getAllLocalRec();
        } else if(!TextUtils.isEmpty(filterContact.getFilterDeviceId())
                    && !TextUtils.isEmpty(filterContact.getFilterTime())){
            reclist=getAllLocalRecByTime(filterContact.getFilterTime());
            reclist=getAllLocalRecByContactIdAndTime(filterContact.getFilterDeviceId());
        }else if(!TextUtils.isEmpty(filterContact.getFilterDeviceId())){
            reclist=getAllLocalRecByContactId(filterContact.getFilterDeviceId());
        }else if(!TextUtils.isEmpty(filterContact.getFilterTime())){
            reclist=getAllLocalRecByTime(filterContact.getFilterTime());
        }
        return reclist;
    }

    public int getReclistSize(){
        return reclist.size();
    }
    /**
     * Returns the live full list, not a copy, so changes made by the caller affect later rebuilds.
     */
    public List<LocalRec> getReclistAll(){return localRecAllList;}

    /**
     * With no device filter, it sorts localRecAllList in place using LocalRec's natural ordering
     * and returns it. With a device filter, it refills the field reclist through
     * getAllLocalRecByContactId, which changes what getReclistSize reports. The time filter is not
     * applied here.
     */
    public List<LocalRec> getReclistCur(){
        List<LocalRec> reclist=null;
        if(filterContact == null
                || TextUtils.isEmpty(filterContact.getFilterDeviceId())) {
            reclist=localRecAllList;
            Collections.sort(reclist);
        }else{
            AppLogger.log("按设备查找（需要返回指定id的所有影像）");
            reclist=getAllLocalRecByContactId(filterContact.getFilterDeviceId());
            Collections.sort(reclist);
        }
        return reclist;
    }
}
