/*
 * Builds a floating button kept in a WindowManager window: an icon, an optional red dot, and a
 * hidden row of menu entries built from a FloatMenu list. Dragging the icon moves the window by
 * rewriting x and y in the shared layout params, and a tap toggles the menu. Closing the menu, or
 * lifting a finger after touching the icon, starts a two-second timer that docks the window at the
 * left edge and shows a half-width image. The show and hide paths share the timer and timerTask
 * fields and cancel any pending dock before changing state.
 */
package com.valrovan.official.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.FloatMenu;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyFloatView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

    private WindowManager.LayoutParams wmParams;
    private WindowManager wm = null;
    private ImageView floatView;
    private ImageView floatIconRedPointImg;

    /**
     * 用于调整图标的位置，如图标在屏幕边框上，可通过此方式进行调整
     */
    private float mTouchStartX;
    private float mTouchStartY;

    /**
     * Latest raw screen coordinates of the finger, read on every touch event.
     */
    private float x;
    private float y;

    /**
     * Raw screen point of the last ACTION_DOWN, compared with the lift point to tell a drag from a
     * tap.
     */
    private float downx = 0;
    private float downy = 0;

    private LinearLayout menuLayout;
    private boolean isShowMenu;
    /**
     * Icon side in pixels, one twelfth of the screen width: 90 on a 1080-pixel screen, and 45 by
     * 90 when docked.
     */
    int width = AndroidUtil.getScreenPixWidth(getContext()) / 12;

    private Context context;
    /**
     * Only fetches the WindowManager; it builds no children and leaves wmParams null.
     */
    public MyFloatView(Context context, String param) {
        super(context);
        wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public MyFloatView(Context context, WindowManager.LayoutParams params, List<FloatMenu> floatMenus) {
        super(context);
        this.context = context;
        wmParams = params;
        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initUI(context, floatMenus);
    }

    /**
     * Raw finger position minus the touch offset inside the icon, so the grabbed point stays under
     * the finger: raw x 500 grabbed 30 pixels in gives window x 470.
     */
    private void updateViewPosition() {
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(this, wmParams);
    }
    //是否处于按下状态
    private boolean isDown;
    @Override
    public void onClick(View v) {
        if (isShowMenu) {
            hideMenuLayout();
        } else {
            showMenuLayout();
        }
    }

    /**
     * Restores the full-size icon, shows the menu and removes the drag listener, so the window
     * cannot be moved while it is open; any pending dock is cancelled.
     */
    private void showMenuLayout() {
        floatView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln4_float_icon"));
        floatView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        menuLayout.setVisibility(View.VISIBLE);
        floatView.setOnTouchListener(null);
        isShowMenu = true;
        // 如果任务不为空，则取消任务
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Closes the menu, re-enables dragging, and replaces any pending dock with a new one, so only
     * the latest close or touch-up leads to a dock.
     */
    private void hideMenuLayout() {
        menuLayout.setVisibility(View.GONE);
        floatView.setOnTouchListener(this);
        isShowMenu = false;
        // 如果任务不为空，则取消任务
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // 启动任务
        timer = new Timer();
        // A final local copy, so the task cancels the timer it was scheduled on even after the
        // timer field has been replaced.
        final Timer dockTimer = timer;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // One dock per timer: its thread ends here.
                dockTimer.cancel();
                // TimerTask runs on the timer's own thread, so the view and window updates are
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the dock if the menu was opened or a finger went down again during
                        // the two seconds.
                        if (!menuLayout.isShown()&&!isDown) {
                            wmParams.x = 0;
                            wm.updateViewLayout(MyFloatView.this, wmParams);
                            floatView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln4_float_image_left"));
                            floatView.setLayoutParams(new LinearLayout.LayoutParams(width/2, width));
                        }
                    }
                });
            }
        };
        // 设定指定的时间time,此处为2000毫秒
        timer.schedule(timerTask, 2000);

    }

    /**
     * Returns true for a drag, which consumes the ACTION_UP so the click listener does not fire; a
     * tap returns false, and onClick then toggles the menu. DOWN and MOVE always return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 获取状态栏高度
        AndroidUtil.getStatusBarHeight(context);
        x = event.getRawX();
        y = event.getRawY();
        boolean isDrag = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isDown = true;
            mTouchStartX = event.getX();
            mTouchStartY = event.getY();
            downx = event.getRawX();
            downy = event.getRawY();
            floatView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln4_float_icon"));
            floatView.setLayoutParams(new LinearLayout.LayoutParams(width,width));
            break;
        case MotionEvent.ACTION_MOVE:
            updateViewPosition();
            break;
        case MotionEvent.ACTION_UP:
            updateViewPosition();
            float upx = event.getRawX();
            float upy = event.getRawY();
            // A move of more than 5 pixels on either axis counts as a drag: down at 100,200 and up
            // at 103,208 is a drag, since 8 exceeds 5.
            if ((Math.abs(downx - upx) > 5) || (Math.abs(downy - upy) > 5)) {
                isDrag = true;
            }
            isDown = false;

            // Offsets are cleared and hideMenuLayout starts the dock timer even after a tap;
            // onClick then runs, opens the menu and cancels that timer.
            mTouchStartX = mTouchStartY = 0;
            hideMenuLayout();
            break;
        }
        // The icon's red dot is removed on the first touch when the init result flagged it.
        if (ValroVanContext.isInitSucc()) {
            if(ValroVanContext.initResultBean.isFloatPointRed) {
                removeView(floatIconRedPointImg);
            }
        }
        return isDrag;
    }

    
    /**
     * Dock timer and task, cancelled and nulled or replaced by showMenuLayout and hideMenuLayout.
     */
    public Timer timer ;
    public TimerTask timerTask ;

    /**
     * Builds the icon, adds the red dot only when init succeeded with isFloatPointRed set, and
     * adds the initially hidden menu row with one MenuView per FloatMenu in list order. Both the
     * touch and click listeners sit on the icon.
     */
    public void initUI(Context context, List<FloatMenu> floatMenus) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        floatView = new ImageView(context);
        floatView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln4_float_icon"));
        floatView.setOnTouchListener(this);
        floatView.setOnClickListener(this);
        LinearLayout.LayoutParams floatViewLp = new LinearLayout.LayoutParams(width, width);
        addView(floatView, floatViewLp);

        floatIconRedPointImg = new ImageView(context);
        LinearLayout.LayoutParams redPointImgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        redPointImgLp.gravity = Gravity.RIGHT;
        floatIconRedPointImg.setImageResource(ResourcesUtil.getInstance(context).getDrawable("ln_red_point"));
        // A negative left margin pulls the dot 20 pixels back over the icon's right edge.
        redPointImgLp.leftMargin=-20;
        if (ValroVanContext.isInitSucc()) {
            if(ValroVanContext.initResultBean.isFloatPointRed) {
                addView(floatIconRedPointImg, redPointImgLp);
            }
        }
        /***************  创建操作按钮 ****************/
        menuLayout = new LinearLayout(context);
        menuLayout.setPadding(width/2, 0, 0, 0);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        menuLayout.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln4_float_bg"));
        menuLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams menuViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        menuViewParams.gravity = Gravity.CENTER_VERTICAL;
        for (int i =0;i < floatMenus.size();i++) {
           MenuView menuView = new MenuView(context,floatMenus.get(i));
            menuLayout.addView(menuView, menuViewParams);
        }
        LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The menu row is 40 percent of the screen width, 432 pixels on a 1080-pixel screen,
        // whatever the number of entries.
        menuLayoutParams.width = (int)(AndroidUtil.getScreenPixWidth(getContext())/2.5f);
        menuLayoutParams.leftMargin = -3;
        addView(menuLayout, menuLayoutParams);
    }

    class MenuView extends LinearLayout {
        public MenuView(Context context) {
            super(context);
        }
        public MenuView(Context context,FloatMenu menu) {
            super(context);
            initUI(context,menu);
        }

        /**
         * Builds one vertical entry: an optional red dot, an icon picked by menu.sign, and the
         * label. Each of user, gift, bbs and kefu has its own icon and its own red-dot flag from
         * the init result; any other sign gets an icon view with no image and no dot.
         */
        public void initUI(final Context context,final FloatMenu menu) {
            LinearLayout ll = new LinearLayout(context);
            ll.setGravity(Gravity.CENTER);
            ll.setOrientation(VERTICAL);
            ll.setPadding(20, 0, 20, 0);
            final ImageView redPointImg = new ImageView(context);
            final LinearLayout.LayoutParams redPointParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            redPointParams.gravity = Gravity.RIGHT;
            redPointImg.setImageResource(ResourcesUtil.getInstance(context).getDrawable("ln_red_point"));

            ImageView imageView = new ImageView(context);
            boolean isHasRedPoint = false;
            if (menu.sign.equals("user")) {
                if (ValroVanContext.isInitSucc()) {
                    if(ValroVanContext.initResultBean.isUCenterRed) {
                        ll.addView(redPointImg, redPointParams);
                        isHasRedPoint = true;
                    }
                }
                imageView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln4_float_ucenter"));

            } else if (menu.sign.equals("gift")) {
                if (ValroVanContext.isInitSucc()) {
                    if(ValroVanContext.initResultBean.isGiftRed) {
                        ll.addView(redPointImg, redPointParams);
                        isHasRedPoint = true;
                    }
                }
                imageView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln4_float_gift"));
            } else if (menu.sign.equals("bbs")) {
                if (ValroVanContext.isInitSucc()) {
                    if(ValroVanContext.initResultBean.isBbsRed) {
                        ll.addView(redPointImg, redPointParams);
                        isHasRedPoint = true;
                    }
                }
                imageView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln4_float_bbs"));
            } else if(menu.sign.equals("kefu")) {
                if (ValroVanContext.isInitSucc()) {
                    if(ValroVanContext.initResultBean.isMsgRed) {
                        ll.addView(redPointImg, redPointParams);
                        isHasRedPoint = true;
                    }
                }
                imageView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln4_float_msg"));
            }

            final LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (isHasRedPoint) {
                // With a dot, the icon is pulled up 15 pixels to overlap it; without one, it gets
                // a 3-pixel gap.
                iconLp.topMargin = -15;
            } else {
                iconLp.topMargin = 3;
            }
            ll.addView(imageView, iconLp);

            TextView textView = new TextView(context);
            textView.setText(menu.name);
            textView.setTextColor(Color.parseColor("#ffffff"));
            // The label reuses iconLp, so it gets the same top margin as the icon.
            ll.addView(textView, iconLp);
            if (menu.name == null || "".equals(menu.name)) {
                textView.setVisibility(GONE);
            }
            addView(ll, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // A tap clears this entry's dot, closes the menu, which schedules the dock, and starts
            // FloatMenuWebViewActivity with this menu.
            ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    redPointImg.setVisibility(GONE);
                    iconLp.topMargin = 3;
                    hideMenuLayout();
                    FloatMenuWebViewActivity.start(context,menu);
                }
            });
        }
    }
}
