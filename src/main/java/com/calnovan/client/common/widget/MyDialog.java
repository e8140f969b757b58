/*
 * Wraps an Android Dialog with stored options. The setters record style, title, content layout,
 * cancelability and size choices, and createDialog turns them into a Dialog once. show, dismiss
 * and destroy then act on that dialog. Options must be set before createDialog, because later
 * calls return the existing dialog unchanged.
 */
package com.calnovan.client.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calnovan.client.R;

/**
 * 描述：自定义对话框
 *
 * 高度可定制
 *
 * 需要全屏，设置true ；需要半屏，设置比例
 */
public class MyDialog {
    private Context context;
    private Dialog dialog;
    private boolean isScreenWidth=false;//是否利用宽度全屏
    private boolean isScreenHeight=false;//是否利用高度全屏
    private boolean isNoTitle=false;//是否不需要标题
    /**
     * Used only when in (0, 1]; it is a fraction of the screen size, not a layout weight.
     */
    private float widthWeight;//宽度比例
    private float heightWeight;//高度比例
    private View layoutView;//需要自己定义的布局
    /**
     * 0 or a negative value falls back to R.style.MyDialog.
     */
    private int styleID;//对话框样式ID
    private MyDialogViewClickListener myDialogViewClickListener;//用户自己设置需要监听的view的接口
    /**
     * Controls both the back key and touches outside the dialog.
     */
    private boolean isCanCancle=false;//是否能取消

    public MyDialog(Context context){
        this.context=context;
    }

    public Context getContext(){
        return context;
    }

    public View getLayoutView(){
        return layoutView;
    }

    public void setScreenWidth(boolean isScreenWidth){
        this.isScreenWidth=isScreenWidth;
    }

    public void setScreenHeight(boolean isScreenHeight){
        this.isScreenHeight=isScreenHeight;
    }

    public void setWidthWeight(float widthWeight){
        this.widthWeight=widthWeight;
    }

    public void setHeightWeight(float heightWeight){
        this.heightWeight=heightWeight;
    }

    public void setNoTitle(boolean isNoTitle) {
        this.isNoTitle = isNoTitle;
    }

    /**
     * Needs a non-null context. The layout is inflated with no parent, so layout_ attributes on
     * its root element are not applied.
     */
    public void setLayoutView(int layoutViewID){
        this.layoutView=getLayoutById(layoutViewID);
    }

    public void setLayoutView(View view){
        this.layoutView=view;
    }

    public void setStyleID(int styleID){
        this.styleID=styleID;
    }

    public void setMyDialogViewClickListener(MyDialogViewClickListener myDialogViewClickListener){
        this.myDialogViewClickListener=myDialogViewClickListener;
    }

    public void setCanCancle(boolean canCancle) {
        this.isCanCancle = canCancle;
    }

    /**
     * Width and height are pixels; values of 0 or less mean wrap content. Later rules override
     * earlier ones: explicit size, then full screen, then weight. For example, on a 1080-wide
     * screen, width 600 with widthWeight 0.8 gives 864.
     */
    public MyDialog createDialog(int gravity,int width,int height) {
        if(dialog==null){
            //如果具备dialog样式的ID
            if(styleID>0){
                dialog=new Dialog(context, styleID);
            }else{
                dialog=new Dialog(context,R.style.MyDialog);
            }
            //没有标题还是需要标题
            if(isNoTitle){
                // Window features must be requested before setContentView, which is why this step
                // comes first.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }else{
                dialog.requestWindowFeature(Window.FEATURE_ACTION_BAR);
            }
            //设置内容
            if(layoutView!=null){
                dialog.setContentView(layoutView);
            }
            dialog.setCancelable(isCanCancle);
            dialog.setCanceledOnTouchOutside(isCanCancle);

            int dialogWidth=ViewGroup.LayoutParams.WRAP_CONTENT;
            int dialogHeight=ViewGroup.LayoutParams.WRAP_CONTENT;

            int[] scressSize=getScressSize();
            if(width>0){
                dialogWidth=width;
            }
            if(isScreenWidth){
                dialogWidth=scressSize[0];
            }
            if(widthWeight>0&&widthWeight<=1){
                dialogWidth=(int)(scressSize[0]*widthWeight);
            }
            if(height>0){
                dialogHeight=height;
            }
            if(isScreenHeight){
                dialogHeight=scressSize[1];
            }
            if(heightWeight>0&&heightWeight<=1){
                dialogHeight=(int)(scressSize[1]*heightWeight);
            }

            WindowManager.LayoutParams layoutParams= dialog.getWindow().getAttributes();
            layoutParams.width=dialogWidth;
            layoutParams.height=dialogHeight;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setGravity(gravity);

            //监听View的接口
            if(myDialogViewClickListener!=null){
                // Passes the content layout so the caller can find its child views and attach
                // listeners; the value is null if no layout was set.
                myDialogViewClickListener.setMyDialogViewClickListener(getLayoutView());
            }
        }
        return this;
    }

    public void show(){
        if(dialog!=null){
            dialog.show();
        }
    }

    public boolean isShowing(){
        return dialog!=null?dialog.isShowing():false;
    }

    public void dismiss(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Afterwards show, isShowing and dismiss do nothing because dialog is null.
     */
    public void destroy(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        dialog=null;
        context=null;
        layoutView=null;
        myDialogViewClickListener=null;
    }

    private View getLayoutById(int layoutID){
        View layoutView= LayoutInflater.from(context).inflate(layoutID,null);
        return layoutView;
    }

    //[0]==width,[1]==height
    private int[] getScressSize(){
        int[] size=new int[2];
        DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
        size[0]=displayMetrics.widthPixels;
        size[1]=displayMetrics.heightPixels;
        return size;
    }

    /**
     * 通过这个接口，来操作用户自己需要监听的View
     *
     * 对话框创建后会把自定义布局传给这个接口
     */
    public interface MyDialogViewClickListener{
        /**
         * Called once from createDialog with the dialog's content layout.
         */
        public void setMyDialogViewClickListener(View view);
    }
}
