/*
 * Renders a camera control pad with four direction buttons, two zoom buttons and a draggable knob,
 * and turns touches into CommandOption values passed to a DirectionCallBack. onTouch routes each
 * gesture to onHandDown, onHandMove and onHandUp by the touched child's id. A button sends its
 * command on press and STOP on release. The knob's drag offset is checked against a circle, turned
 * into a clockwise angle from straight up, and mapped by dragMove to one of four turn commands.
 * onLayout must run before any knob drag, because it records the knob's rest bounds and builds the
 * circles that onHandMove reads.
 */
package com.landalia.widget.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.res.AppAttrs;
import com.liveeye.R;

import java.util.Date;

public class CameraSteeringWheelView extends RelativeLayout implements View.OnTouchListener{
	Context mContext;
	LayoutInflater inflater;
	TextView moveTopView;
	TextView moveBottomView;
	TextView moveLeftView;
	TextView moveRightView;
	RelativeLayout testView;
	/**
	 * Screen coordinates of the finger at ACTION_DOWN. onHandMove subtracts them from later raw
	 * coordinates to get the drag offset.
	 */
	float downX;
	float downY;
	ImageView dragDirectView;
	Circle smallCircle;
	Circle bigBgCircle;
	ImageView wheelBackgroundView; 
	TextView zoomBigView;
	TextView zoomSmallView;
	/**
	 * Rest bounds and size of the knob, recorded in onLayout. onHandMove shifts these bounds by
	 * the drag offset, and onHandUp lays the knob back to them.
	 */
	int dragViewWidth;
	int dragViewHeight;
	int dragViewTop;
	int dragViewLeft;
	int dragViewBottom;
	int dragViewRight;
	private DirectionCallBack directionCallBack;
	/**
	 * 上次更改方向的指令
	 */
	CommandOption lastDragCmd;
	/**
	 * Time of the last drag command that passed the throttle in dragMove. It is not cleared on
	 * release, so the 200 ms window carries across gestures.
	 */
	Date lastDragDate ;
	/**
	 * Minimum gap in milliseconds between drag direction checks, compared against differences of
	 * Date.getTime().
	 */
	private final static int DRAG_VIEW_MIN_TIME_INTERVAL = 200;
	/**
	 * 屏幕方向 
	 * 0 :竖屏
	 * 1 ： 横屏
	 */
	int monitorLayoutDirect;
	public CameraSteeringWheelView(Context context) {
		this(context, null);
	}
	public CameraSteeringWheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * Attributes are read before the views are built, because initView picks the portrait or
	 * landscape layout from monitorLayoutDirect.
	 */
	public CameraSteeringWheelView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext =context;
		initAttr(attrs);
		initView();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		dragViewLeft = dragDirectView.getLeft();
		dragViewRight = dragDirectView.getRight();
		dragViewTop = dragDirectView.getTop();
		dragViewBottom = dragDirectView.getBottom();
		dragViewWidth = dragDirectView.getWidth();
		dragViewHeight = dragDirectView.getHeight();
		
		if (monitorLayoutDirect == 0) {
			int radius = (wheelBackgroundView.getBottom() - wheelBackgroundView.getTop()) / 2;
			bigBgCircle = new Circle(wheelBackgroundView.getRight() + radius, wheelBackgroundView.getTop() + radius, radius);
		}else {
			// In landscape the circle is centered on the background image, and its radius is half
			// the image width plus 20 px.
			bigBgCircle = new Circle((wheelBackgroundView.getRight()+wheelBackgroundView.getLeft())/2, (wheelBackgroundView.getTop()+wheelBackgroundView.getBottom())/2, (wheelBackgroundView.getRight()-wheelBackgroundView.getLeft())/2+20);
		}
		
		// Radius is half the knob's width. onHandMove uses it to clamp the knob at the rim.
		smallCircle = new Circle((dragDirectView.getRight()+dragDirectView.getLeft())/2, (dragDirectView.getTop()+dragDirectView.getBottom())/2, (dragDirectView.getRight()-dragDirectView.getLeft())/2);
		Log.d("get_location", "------------onLayout----------------");
	}
	
	public void setDirectionCallBack(DirectionCallBack directionCallBack) {
		this.directionCallBack = directionCallBack;
	}
	
	/**
	 * Reads index 0 of the ZoomFocus styleable as the orientation. It stays 0 (portrait) when
	 * there are no attributes or the attribute is absent.
	 */
	private void initAttr(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.ZoomFocus);
			monitorLayoutDirect = a.getInt(0, 0);
			a.recycle();
		}
	}
	private void initView() {
		Log.d("get_location", "------------initView----------------");
		// The layout is inflated without a parent and then added with WRAP_CONTENT params. All
		// seven controls share this view as their touch listener, so the handlers tell them apart
		// by id.
		inflater = LayoutInflater.from(mContext);
		View rootView = null;
		if (monitorLayoutDirect == 0) {
			rootView = inflater.inflate(R.layout.view_camera_steering_wheel_portrait_layout, null, false);
		}else {
			rootView = inflater.inflate(R.layout.view_camera_steering_wheel_land_scape_layout, null, false);
		}
		moveTopView = (TextView) rootView.findViewById(R.id.move_to_top);
		moveBottomView = (TextView) rootView.findViewById(R.id.move_to_bottom);
		moveLeftView = (TextView) rootView.findViewById(R.id.move_to_left);
		moveRightView = (TextView) rootView.findViewById(R.id.move_to_right);
		zoomBigView= (TextView) rootView.findViewById(R.id.zoom_big_imag);
		zoomSmallView= (TextView) rootView.findViewById(R.id.zoom_small_imag);
		dragDirectView = (ImageView) rootView.findViewById(R.id.drag_control_direction);
		wheelBackgroundView = (ImageView) rootView.findViewById(R.id.control_background);
		testView = (RelativeLayout) rootView.findViewById(R.id.test_view);
		
		moveTopView.setOnTouchListener(this);
		moveBottomView.setOnTouchListener(this);
		moveLeftView.setOnTouchListener(this);
		moveRightView.setOnTouchListener(this);
		zoomBigView.setOnTouchListener(this);
		zoomSmallView.setOnTouchListener(this);
		dragDirectView.setOnTouchListener(this);
		
		LayoutParams rootViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(rootView, rootViewLayoutParams);
	}
	
	
	/**
	 * Returns true for DOWN so the view keeps receiving MOVE and UP for the same gesture. CANCEL
	 * is handled like UP and sends STOP. Other actions return false.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean processEvent = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			processEvent = true;
			downX = event.getRawX();
			downY = event.getRawY();
			onHandDown(view);
		}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			processEvent = true;
			onHandUp(view,event);
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			processEvent = true;
			onHandMove(view,event);
		}
		return processEvent;
	}
	/**
	 * A null type is ignored. Otherwise the children are removed and re-inflated for the new
	 * orientation, and the bounds and circles are rebuilt on the next onLayout.
	 */
	public void setOrientation(OrientationType type) {
		if (type != null) {
			monitorLayoutDirect = type.type;
			removeAllViews();
			initView();
		}
	}
	
	/**
	 * Shows the wheel image for an operation in the current orientation. In landscape only the
	 * four move types change the image; every other type shows the normal landscape drawable.
	 */
	private void setWheelBackground(OperateType operateType){
		int resourceId = R.drawable.zoom_direction_control_land_scape_normal;
		switch (operateType) {
		case MOVE_TOP:
			resourceId = monitorLayoutDirect == 0 ? R.drawable.zoom_direction_control_portrait_move_above_pressed :R.drawable.zoom_direction_control_land_scape_move_above_pressed;
			break;
		case MOVE_BOTTOM:
			resourceId = monitorLayoutDirect == 0 ? R.drawable.zoom_direction_control_portrait_move_below_pressed : R.drawable.zoom_direction_control_land_scape_move_below_pressed;
			break;
		case MOVE_LEFT:
			resourceId = monitorLayoutDirect == 0 ? R.drawable.zoom_direction_control_portrait_move_left_pressed : R.drawable.zoom_direction_control_land_scape_move_left_pressed;
			break;
		case MOVE_RIGHT:
			resourceId = monitorLayoutDirect == 0 ? R.drawable.zoom_direction_control_portrait_move_right_pressed : R.drawable.zoom_direction_control_land_scape_move_right_pressed;
			break;
		case ZOOM_BIG_IMAGE:
			resourceId = monitorLayoutDirect == 0 ? R.drawable.zoom_direction_control_portrait_add_pressed : resourceId;
			break;
		case ZOOM_SMALL_IMAGE:
			resourceId = monitorLayoutDirect == 0 ? R.drawable.zoom_direction_control_portrait_background : resourceId;
			break;
		case NO_OPERATE:
			resourceId = monitorLayoutDirect == 0 ? R.drawable.zoom_direction_control_portrait_background : resourceId;
			break;
		default:
			resourceId = monitorLayoutDirect == 0 ? R.drawable.zoom_direction_control_portrait_background : resourceId;
			break;
		}
		wheelBackgroundView.setImageResource(resourceId);
	}
	
	
	/**
	 * Each button shows its pressed image and sends its command with a new 4-byte array. The knob
	 * only switches to its pressed image, because its commands come from onHandMove.
	 */
	private void onHandDown(View view){
		switch (view.getId()) {
		case R.id.move_to_top:
			setWheelBackground(OperateType.MOVE_TOP);
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.TURN_UP,new byte[4]);
			}
			break;
		case R.id.move_to_bottom:
			setWheelBackground(OperateType.MOVE_BOTTOM);
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.TURN_DOWN,new byte[4]);
			}
			break;
		case R.id.move_to_left:
			setWheelBackground(OperateType.MOVE_LEFT);
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.TURN_LEFT,new byte[4]);
			}
			break;
		case R.id.move_to_right:
			setWheelBackground(OperateType.MOVE_RIGHT);
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.TURN_RIGHT,new byte[4]);
			}
			break;
		case R.id.zoom_big_imag:
			setWheelBackground(OperateType.ZOOM_BIG_IMAGE);
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.ZOOM_IN,new byte[4]);
			}
			break;
		case R.id.zoom_small_imag:
			setWheelBackground(OperateType.ZOOM_SMALL_IMAGE);
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.ZOOM_OUT,new byte[4]);
			}
			break;
		case R.id.drag_control_direction:
			if (monitorLayoutDirect == 0) {
				dragDirectView.setImageResource(R.drawable.zoom_direction_control_portrait_drag_pressed);
			}else {
				dragDirectView.setImageResource(R.drawable.zoom_direction_control_land_scape_drag_pressed);
			}
		default:
			break;
		}
	}
	/**
	 * Buttons reset the wheel image and send STOP. The knob is laid back to its rest bounds and
	 * sends STOP. lastDragCmd is also set to STOP, so the next drag sends its direction again,
	 * even the same one.
	 */
	private void onHandUp(View view,MotionEvent event){
		switch (view.getId()) {
		case R.id.move_to_top:
			setWheelBackground(OperateType.NO_OPERATE);
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.STOP,new byte[4]);
			}
			break;
		case R.id.move_to_bottom:
			setWheelBackground(OperateType.NO_OPERATE);
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.STOP,new byte[4]);
			}
			break;
		case R.id.move_to_left:
			setWheelBackground(OperateType.NO_OPERATE);
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.STOP,new byte[4]);
			}
			break;
		case R.id.move_to_right:
			setWheelBackground(OperateType.NO_OPERATE);
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.STOP,new byte[4]);
			}
			break;
		case R.id.zoom_big_imag:
			setWheelBackground(OperateType.NO_OPERATE);
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.STOP,new byte[4]);
			}
			break;
		case R.id.zoom_small_imag:
			setWheelBackground(OperateType.NO_OPERATE);
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.STOP,new byte[4]);
			}
			break;
		case R.id.drag_control_direction:
			dragDirectView.layout(dragViewLeft, dragViewTop, dragViewRight, dragViewBottom);
			if (monitorLayoutDirect == 0) {
				dragDirectView.setImageResource(R.drawable.zoom_direction_control_portrait_drag_normal);
			}else {
				dragDirectView.setImageResource(R.drawable.zoom_direction_control_land_scape_drag_normal);
			}
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.STOP,new byte[4]);
			}
			lastDragCmd = CommandOption.STOP;
			setWheelBackground(OperateType.NO_OPERATE);
			logViewLocation(dragDirectView);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only knob moves are handled. The knob follows the finger while its circle stays strictly
	 * inside the wheel circle (cal returns 4), and is clamped to the rim while the two circles
	 * overlap (2). For the tangent or fully outside results, nothing moves and no command is sent.
	 */
	private void onHandMove(View view,MotionEvent event){
		if (R.id.drag_control_direction == view.getId()) {
			float dragX = event.getRawX()-downX;
			float dragY = event.getRawY()-downY;
			int bgImageViewPading = (wheelBackgroundView.getHeight() - dragDirectView.getHeight())/2;
			
			// The test circle is the wheel center shifted by the drag offset, with a radius of
			// half the knob height.
			Circle smallcliclCircle = new Circle(bigBgCircle.centerX+dragX, bigBgCircle.centerY+dragY, dragDirectView.getHeight()/2);
			
			int calCircle = cal(bigBgCircle, smallcliclCircle);
			if (4 == calCircle) {
				dragDirectView.layout(dragViewLeft+(int)dragX, dragViewTop+(int)dragY, dragViewRight+(int)dragX, dragViewBottom+(int)dragY);
				int rotation = getRotationBetweenLines((int)bigBgCircle.centerX, (int)bigBgCircle.centerY, (int)bigBgCircle.centerX+dragX, (int)bigBgCircle.centerY+dragY);
				dragMove(rotation);
			}else if ( 2 == calCircle) {
				// Clamp to the rim: averaging R and (R - 2r) along the unit drag vector gives an
				// offset of length R - r. For example, R=100, r=20 and a drag of (60,80) give
				// x1=60, y1=80, x2=36, y2=48, so the knob moves by (48,64), which has length 80.
				double x1=bigBgCircle.R * (dragX/Math.sqrt(dragX*dragX + dragY*dragY));
				double y1=bigBgCircle.R * (dragY/Math.sqrt(dragX*dragX + dragY*dragY));
				double x2 = (bigBgCircle.R-2*smallCircle.R) * (dragX/Math.sqrt(dragX*dragX + dragY*dragY));
				double y2 = (bigBgCircle.R-2*smallCircle.R) * (dragY/Math.sqrt(dragX*dragX + dragY*dragY));
				
				int newX =(int)(x1+x2)/2;
				int newY = (int)(y1+y2)/2;
				dragDirectView.layout(dragViewLeft+newX, dragViewTop+newY, dragViewRight+newX, dragViewBottom+newY);
				
				int rotation = getRotationBetweenLines((int)bigBgCircle.centerX, (int)bigBgCircle.centerY, (int)bigBgCircle.centerX+dragX, (int)bigBgCircle.centerY+dragY);
				dragMove(rotation);
			}
		}
	}



	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel. For example, 3
	 * dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public int dp2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void logViewLocation(View view){
		int top = view.getTop();
		int left = view.getLeft();
		int bottom = view.getBottom();
		int right = view.getRight();
	}

	/**
	 * Classifies two circles by the distance d between their centers: 0 when separate (d > R1+R2),
	 * 1 when touching from outside, 2 when overlapping, 3 when touching from inside (d = |R1-R2|),
	 * and 4 for everything else, which includes one circle strictly inside the other.
	 */
	private int cal(Circle circle1,Circle circle2){
		double d =Math.sqrt(
				(circle1.getCenterX()-circle2.getCenterX()) *(circle1.getCenterX()-circle2.getCenterX()) + 
				(circle1.getCenterY()-circle2.getCenterY()) * (circle1.getCenterY()-circle2.getCenterY()));
		if (d>(circle1.getR()+circle2.getR())){
			return 0;
		}else if (d==Math.abs(circle1.getR()+circle2.getR())){
			return 1;
		}else if (d>Math.abs(circle1.getR()-circle2.getR()) && d<circle1.getR()+circle2.getR()){
			return 2;
		}else if (d==Math.abs(circle1.getR()-circle2.getR())){
			return 3;
		}else {
			return 4;
		}
		
	}
	/**
	 * Returns the direction from the center to the point in whole degrees, measured clockwise from
	 * straight up, with screen y growing downward. For example, (cx+10, cy-10) gives 45 and
	 * (cx+10, cy+10) gives 135. A point equal to the center matches no branch and returns 0.
	 */
	public static int getRotationBetweenLines(float centerX, float centerY, float xInView, float yInView) {
		  double rotation = 0;

		  // The reference line is horizontal, so for a nonzero centerX k1 is 0. tmpDegree then
		  // becomes atan(|k2|), the angle between the drag vector and the horizontal, which each
		  // quadrant branch adds to or subtracts from 90 or 270.
		  double k1 = (double) (centerY - centerY) / (centerX * 2 - centerX);
		  double k2 = (double) (yInView - centerY) / (xInView - centerX);
		  double tmpDegree = Math.atan((Math.abs(k1 - k2)) / (1 + k1 * k2)) / Math.PI * 180;

		  if ((xInView > centerX) && (yInView <= centerY)) {
		   rotation = 90 - tmpDegree;
		  } else if (xInView > centerX && yInView > centerY) {
		   rotation = 90 + tmpDegree;
		  } else if (xInView < centerX && yInView >= centerY) {
		   rotation = 270 - tmpDegree;
		  } else if (xInView < centerX && yInView < centerY) {
		   rotation = 270 + tmpDegree;
		  } else if (xInView == centerX && yInView < centerY) {
		   rotation = 0;
		  } else if (xInView == centerX && yInView > centerY) {
		   rotation = 180;
		  }
		  
		  return (int) rotation;
		 }
	
	/**
	 * Throttles drag updates to one check per 200 ms; the first call only records the time and
	 * goes on. The angle is then mapped to a 90-degree sector: [45,135) right, [135,225) down,
	 * [225,315) left, and anything else up. A command is sent only when it differs from
	 * lastDragCmd.
	 */
	private void dragMove(int degree){
		if (lastDragDate != null) {
			Date currentDate = new Date();
			long interval =  DRAG_VIEW_MIN_TIME_INTERVAL;
			if (interval > currentDate.getTime()-lastDragDate.getTime()) {
				return;
			}else {
				lastDragDate = currentDate;
			}
		}else {
			lastDragDate = new Date();
		}
		
		if (45<=degree&&degree<135){
			if (lastDragCmd != null&&CommandOption.TURN_RIGHT == lastDragCmd) {
				return;
			}
			// lastDragCmd is updated even without a callback, but the wheel image changes only
			// when a callback is set.
			lastDragCmd = CommandOption.TURN_RIGHT;
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.TURN_RIGHT,new byte[4]);
				setWheelBackground(OperateType.MOVE_RIGHT);
			}
			return;
		}else if (135<=degree&&degree<225){
			if (lastDragCmd != null&&CommandOption.TURN_DOWN == lastDragCmd) {
				return;
			}
			lastDragCmd = CommandOption.TURN_DOWN;
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.TURN_DOWN,new byte[4]);
				setWheelBackground(OperateType.MOVE_BOTTOM);
			}
			return;
		}else if (225<=degree&&degree<315){
			if (lastDragCmd != null&&CommandOption.TURN_LEFT == lastDragCmd) {
				return;
			}
			lastDragCmd = CommandOption.TURN_LEFT;
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.TURN_LEFT,new byte[4]);
				setWheelBackground(OperateType.MOVE_LEFT);
			}
			return;
		}else {
			if (lastDragCmd != null&&CommandOption.TURN_UP == lastDragCmd) {
				return;
			}
			lastDragCmd = CommandOption.TURN_UP;
			if (directionCallBack != null) {
				directionCallBack.onDirectionChange(CommandOption.TURN_UP,new byte[4]);
				setWheelBackground(OperateType.MOVE_TOP);
			}
		}
	}
	/**
	 * Plain holder for a center and radius in pixels. cal reads it through the getters, and
	 * onHandMove reads the fields directly.
	 */
	public class Circle{
		
		private double centerX ;
		private double centerY ;
		private double R ;
		public Circle(double centerX,double centerY,double r){
			this.centerX = centerX;
			this.centerY = centerY;
			this.R = r;
		}
		public Circle(){
		}
		public double getCenterX() {
			return centerX;
		}
		public void setCenterX(double centerX) {
			this.centerX = centerX;
		}
		public double getCenterY() {
			return centerY;
		}
		public void setCenterY(double centerY) {
			this.centerY = centerY;
		}
		public double getR() {
			return R;
		}
		public void setR(double r) {
			R = r;
		}
	}
	/**
	 * Receives each command the view produces. Every call in this class passes a new 4-byte array.
	 */
	public interface DirectionCallBack{
		void onDirectionChange(CommandOption command,byte[] data);
	}
	public enum OrientationType{
		/**
		 * 竖屏
		 */
		PORTRAIT(0),
		/**
		 * 横屏
		 */
		LAND_SCAPE(1);
		/**
		 * Stored into monitorLayoutDirect by setOrientation: 0 selects the portrait layout and
		 * drawables, 1 the landscape ones.
		 */
		int type;
		OrientationType(int type) {
			this.type = type;
		}
	};
	/**
	 * 指令类型
	 */
	public enum CommandOption{
		 /**
		  * 左转
		  */
		 TURN_LEFT(0),
		 /**
		  * 右转
		  */
		 TURN_RIGHT(1),
		 /**
		  * 上转
		  */
		 TURN_UP(2),
		 /**
		  * 下转
		  */
		 TURN_DOWN(3),
		 ZOOM_OUT(4),
		 ZOOM_IN(5),
		 /**
		  * 停止
		  */
		 STOP(6),
		 THREE_D_ZOOM_IN(7),
		 THREE_D_ZOOM_OUT(8),
		 /**
		  * 3D定位
		  */
		 THREE_D_ZOOM_LOCATE(9)
		 
		 ;
		 /**
		  * Numeric code carried by the command. This view only sends the turn, zoom and STOP
		  * values, never the 3D ones.
		  */
		 public int cmdOption;
		 CommandOption(int cmdOption){this.cmdOption=cmdOption;}
	}
	
	//操作类型
	public enum OperateType{
		/**
		 * 无操作
		 */
		NO_OPERATE(0),
		/**
		 * 上移
		 */
		MOVE_TOP(1),
		/**
		 * 下移
		 */
		MOVE_BOTTOM(2),
		/**
		 * 左移
		 */
		MOVE_LEFT(3),
		/**
		 * 右移
		 */
		MOVE_RIGHT(4),
		/**
		 * 放大
		 */
		ZOOM_BIG_IMAGE(5),
		/**
		 * 缩小
		 */
		ZOOM_SMALL_IMAGE(6),
		/**
		 * 拖动到指定位置
		 */
		DRAG_DIRECT(7);
		/**
		 * Numeric code of the operation. setWheelBackground switches on the constant itself, so
		 * DRAG_DIRECT would fall to its default branch.
		 */
		int type;
		OperateType(int type) {
			this.type= type;
		}
	};
}
