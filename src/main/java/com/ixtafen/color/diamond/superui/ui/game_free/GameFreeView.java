package com.ixtafen.color.diamond.superui.ui.game_free;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.imp.GameFreeViewImp;
import com.ixtafen.color.diamond.superui.listener.GameFreeViewListener;
import com.ixtafen.color.diamond.superui.listener.OnGestureCanvasListener;
import com.ixtafen.color.diamond.superui.listener.OnGestureListener;
import com.ixtafen.color.diamond.superui.model.config.BaseCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.BaseConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.BaseLayerInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeHistoryInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeLayerInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeUploadInfo;
import com.ixtafen.color.diamond.superui.model.config.res.GameResCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.res.GameResInfo;
import com.ixtafen.color.diamond.superui.model.config.res.GameResLayerInfo;
import com.ixtafen.color.diamond.superui.ui.game.TouchAnimView;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.ixtafen.color.diamond.superui.utils.GestureCanvasController;
import com.ixtafen.color.diamond.superui.utils.GestureTracker;
import com.ixtafen.color.diamond.superui.utils.graphics.TextureLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tjbaobao.framework.ui.base.BaseUI;
import com.tjbaobao.framework.utils.Equation;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.LogUtil;
import com.tjbaobao.framework.utils.RxJavaUtil;
import com.tjbaobao.framework.utils.Tools;

import io.paperdb.Paper;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Screen pixels relate to design-box units as screen = (design + offset) * scale; every handler
 * converts with design = screen / scale - offset before hit testing or placing circles.
 */
public class GameFreeView extends BaseUI implements GameFreeViewImp {
    /**
     * Set only after a config with a positive box size has been laid out; onDraw draws nothing
     * until then.
     */
    private boolean loaded = false;
    /**
     * Set when the loaded box has zero or negative width or height; the view then stays blank,
     * touches fall back to default handling, and saving and adding circles are refused.
     */
    private boolean loadError = false;
    private float designWidth;
    private float designHeight;
    /**
     * Background image compressed to the box size; drawn into bgRect with config.bgImageAlpha, and
     * skipped whenever ImageUtil.isOk rejects it.
     */
    private Bitmap bgBitmap;
    //画笔
    private Paint boxPaint;
    private Paint circlePaint;
    private Paint bgPaint;
    private Paint centerLinePaint;
    /**
     * 手势控制器
     */
    private GestureCanvasController canvasController;
    /**
     * 单点触控
     */
    private GestureTracker<GameFreeCircleInfo> touchSelector;

    /**
     * Pixels per design unit; onDraw scales the canvas by it before translating by the offsets.
     */
    public float scale;

    /**
     * Largest scale at which the whole box fits both the view width and the height left between
     * the two tool bands; moveToCircle and the listener's onScale work relative to it.
     */
    public float fitScale;

    /**
     * Pan offsets in design units, applied after scaling, so a design point x appears at (x +
     * offsetX) * scale pixels.
     */
    private float offsetX;
    private float offsetY;
    /**
     * srcRect and dstRect are scratch rectangles reused on every bitmap draw; designRect is the
     * whole box and bgRect the fitted background-image area.
     */
    private Rect srcRect;
    private RectF dstRect;
    private RectF designRect;
    private RectF bgRect;
    private GameFreeViewListener listener;

    private GameFreeConfigInfo config;

    /**
     * Translucent white painted over everything drawn in the first pass during group editing, so
     * only the chosen group, drawn after it, stands out.
     */
    private int overlayColor= Color.parseColor("#88FFFFFF");
    /**
     * True while more than one pointer is down; drawCenterLines shows the box's centre lines only
     * then.
     */
    private boolean multiTouch = false;

    /**
     * Entries before historyIndex have been applied and can be undone; entries from historyIndex
     * on can be redone until pushHistory drops them.
     */
    private int historyIndex;
    private final List<GameFreeHistoryInfo> history = new ArrayList<>();

    /**
     * Maps a circle's global id to the global ids it overlaps too much; updateErrorState records
     * both directions of each pair.
     */
    private final Map<Integer,List<Integer>> conflictMap = new HashMap<>();
    /**
     * Maps a grid cell index (row * 5 + column of the 5 by 5 box grid) to the circles whose
     * bounding square touches that cell; a circle is listed in every such cell.
     */
    private final Map<Integer, List<GameFreeCircleInfo>> regionCircles = new HashMap<>();

    /**
     * Group members captured when group editing starts; finishGroupEdit turns them into a group
     * history entry and clears the field.
     */
    private List<GameFreeCircleInfo> groupCircles;

    /**
     * Height of the tool bands kept clear at the top and bottom of the view when fitting the box.
     */
    private float toolsHeight;

    /**
     * eraserMode turns taps and drags into deletions; groupEditing means the chosen group is being
     * restyled; selectionActive means a circle is selected or shown by chooseView, which stops
     * taps and drags from adding circles.
     */
    private boolean eraserMode;
    private boolean groupEditing;
    private boolean selectionActive = false;
    /**
     * Handle hit on the selected circle at touch-down, from chooseView.hitTest, or 0 after a long
     * press; -1 means none. handleTouchMode reads 0 as confirm, 3 as delete, 4 as duplicate and 5
     * to 8 as nudges left, up, right and down.
     */
    private int touchMode = -1;
    private GameFreeChooseView chooseView;

    /**
     * True during a canvas drag; tryAddCircle and deleteCircle then skip their own history so the
     * drag is recorded once as a list entry on touch-up.
     */
    private boolean dragged = false;
    private TouchAnimView touchAnimView;
    /**
     * Time of the last scheduled automatic save; 0 means none yet, which lets the first request
     * through at once.
     */
    private long lastSaveTime=0L;

    public GameFreeView(Context context) {
        super(context);
    }

    public GameFreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Builds the gesture controllers and paints; both must exist before loadConfig, which sets
     * boxPaint's colour and configures canvasController.
     */
    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyle) {
        initControllers();
        initPaints();
    }

    /**
     * Canvas-level gestures (pan, zoom, taps, drags) go to CanvasGestureHandler, while the
     * GestureTracker reports single-finger gestures on the selected circle to SingleTouchListener.
     */
    private void initControllers() {
        toolsHeight = context.getResources().getDimension(R.dimen.game_tools_height);
        srcRect=new Rect();
        dstRect=new RectF();
        designRect=new RectF();
        bgRect=new RectF();
        historyIndex=0;
        canvasController = new GestureCanvasController(context);
        canvasController.setCanvasListener(new CanvasGestureHandler());
        canvasController.setKeepLongPress(true);
        touchSelector = new GestureTracker<>(context);
        touchSelector.setListener(new SingleTouchListener());
    }

    /**
     * All paints are antialiased; the centre-line paint is black at alpha 128 of 255, about half
     * transparent.
     */
    private void initPaints() {
        boxPaint=new Paint();
        boxPaint.setAntiAlias(true);
        circlePaint=new Paint();
        circlePaint.setAntiAlias(true);
        bgPaint=new Paint();
        bgPaint.setAntiAlias(true);
        centerLinePaint=new Paint();
        centerLinePaint.setAntiAlias(true);
        centerLinePaint.setColor(Color.BLACK);
        centerLinePaint.setAlpha(128);

    }

    /**
     * Config loading is handed to a LoadConfigTask on an IO thread rather than run on the caller's
     * thread.
     */
    @Override
    public void initData(String code) {
        RxJavaUtil.runOnIOThread(new LoadConfigTask(this, code));
    }

    /**
     * Reads the stored config for this code, falling back to a default one when none is stored or
     * reading throws. The box must have positive width and height, otherwise loadError is set and
     * nothing is laid out. On success it lays out the box, reports the config to the listener,
     * which must be set, marks the view loaded and redraws with postInvalidate, which may be
     * called off the UI thread.
     */
    final void loadConfig(String code) {
        try {
            if (Paper.book("game_free_config").contains(code)){
                config= Paper.book("game_free_config").read(code);
            }
        }catch (Exception ignored){

        }
        if (config==null){
            config=createDefaultConfig(code);
        }
        if (config.boxWidth>0&&config.boxHeight>0){
            boxPaint.setColor(config.bgColor);
            layoutBox(config.boxWidth,config.boxHeight);
            listener.onLoadFinish(config);
            loaded=true;
            postInvalidate();
        }else {
            loadError =true;
        }
    }

    /**
     * New config with one layer and the palette from the free_colors.json asset; the first parsed
     * colour becomes chooseColor while it is still -1. A string Color.parseColor cannot read
     * throws IllegalArgumentException out of this method.
     */
    private GameFreeConfigInfo createDefaultConfig(String code){
        GameFreeConfigInfo nConfig=new GameFreeConfigInfo();
        nConfig.code=code;
        nConfig.addLayer();
        InputStream inputStream = Tools.getAssetsInputSteam("free_colors.json");
        Gson gson=new Gson();
        String[] colors=gson.fromJson(FileUtil.Reader.readTextByInputSteam(inputStream), String[].class);
        if (colors!=null){
            for (String colorStr:colors){
                int color=Color.parseColor(colorStr);
                if(nConfig.chooseColor==-1){
                    nConfig.chooseColor=color;
                }
                nConfig.addColor(color);
            }
        }
        return nConfig;
    }
    /**
     * Computes initial scales and offsets. For a 1080 by 1920 view, toolsHeight 150 and a 1000 by
     * 1000 box: fitScale = min(1080 / 1000, (1920 - 300) / 1000) = 1.08, scale = max(1920 / 1000,
     * 1.08) = 1.92, offsetX = (1080 - 1920) * 0.5 / 1.92 = -218.75 and offsetY = 0, so the box
     * first fills the view height and is centred horizontally.
     */
    private void layoutBox(float boxWidth,float boxHeight){
        designWidth=boxWidth;
        designHeight=boxHeight;
            fitScale = viewWidth /boxWidth;
        fitScale =Math.min((viewHeight -toolsHeight*2)/boxHeight, fitScale);
        scale =Math.max(viewHeight /boxHeight, fitScale);
        offsetX =(viewWidth - scale *boxWidth)*0.5f/ scale;
        offsetY =(viewHeight - scale *boxHeight)*0.5f/ scale;
        designRect.set(0,0,boxWidth,boxHeight);
        canvasController.setExtraY(toolsHeight);

        // maxZoom * fitScale works out to 300 / 16 = 18.75 pixels per unit whatever the box size,
        // so at the deepest zoom a 16-unit diameter spans 300 pixels.
        float maxZoom =300.0f / (fitScale * 16.0f);

        canvasController.setMaxScale(maxZoom * fitScale);

        // Passes the box in design units and the area between the two tool bands in pixels; the
        // limit rect covers the whole view.
        canvasController.initRects(//初始化位置与偏移
                new RectF(0,0,boxWidth,boxHeight),
                new RectF(0,toolsHeight,viewWidth,viewHeight-toolsHeight));

        canvasController.setLimitRect(new RectF(0,0,viewWidth,viewHeight));

        // The background image is reloaded only when its stored file still exists; otherwise
        // bgBitmap keeps its previous value.
        String bgImagePath=config.bgImagePath;
        if (FileUtil.exists(bgImagePath)){
            bgBitmap=ImageUtil.compressImage(bgImagePath,(int)boxWidth,(int)boxHeight);
            updateBgImageRect();
        }
        // Ids are renumbered per layer before refreshErrors builds the cell grid, so the global
        // ids used for ordering and conflicts are fresh.
        reassignIds();
        refreshErrors();
    }

    /**
     * Fits the image inside the box: a landscape or square image takes the box width and is
     * centred vertically, a portrait one takes the box height and is centred horizontally. For a
     * 1000 by 1000 box and a 2000 by 1000 image, bgHeight = 1000 * 1000 / 2000 = 500, giving the
     * rect (0, 250, 1000, 750).
     */
    private void updateBgImageRect(){
        if (ImageUtil.isOk(bgBitmap)){
            if(bgBitmap.getWidth()>=bgBitmap.getHeight()){
                float left =0;
                float right =left +config.boxWidth;
                float bgHeight = (config.boxWidth *bgBitmap.getHeight()/bgBitmap.getWidth());
                float top =(config.boxHeight -bgHeight)/2;
                float bottom =top +bgHeight;
                bgRect.set(left,top,right,bottom);
            }else {
                float top =0;
                float bottom =top +config.boxHeight;
                float bgWidth = (config.boxHeight *bgBitmap.getWidth()/bgBitmap.getHeight());
                float left =(config.boxWidth -bgWidth)/2;
                float right =left +bgWidth;
                bgRect.set(left,top,right,bottom);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (loaded&&!loadError){

            canvas.setDrawFilter(GameResourceUtil.drawFilter);
            // Scale comes before translate, so the translation is in design units and everything
            // drawn after it uses box coordinates.
            canvas.scale(scale, scale);
            canvas.translate(offsetX, offsetY);
            canvas.drawRect(designRect, boxPaint);
            if (ImageUtil.isOk(bgBitmap)){
                srcRect.set(0,0,bgBitmap.getWidth(),bgBitmap.getHeight());
                bgPaint.setAlpha(config.bgImageAlpha);
                canvas.drawBitmap(bgBitmap,srcRect,bgRect,bgPaint);
            }

            drawCircles(canvas);
            drawCenterLines(canvas);
        }
    }

    /**
     * Draws in two passes. The first covers every visible-layer circle outside the chosen group
     * while group editing, or all of them otherwise; the second draws only the chosen group after
     * the overlay so it sits on top. Circles wholly outside the view, tested in screen pixels, are
     * culled.
     */
    private void drawCircles(Canvas canvas){
        if (canvas==null){
            return;
        }
        for (GameFreeLayerInfo layer:config.values()){
            if (layer.isShow){
                List<GameFreeCircleInfo> circleList= layer.values();
                for (GameFreeCircleInfo circle:circleList){
                    float x=(circle.x+offsetX)*scale;
                    float y=(circle.y+offsetY)*scale;
                    float r=circle.r*scale;
                    if (!groupEditing||circle.groupId!=config.chooseGroup){
                        // A selected circle, or an error circle while nothing is selected, is not
                        // drawn here but handed to chooseView and made the tracker's value; an
                        // error circle is also forced selected, so drawing a frame can itself
                        // change the selection.
                        if (circle.isSelect || (circle.isError && !selectionActive)) {
                            if (circle.isError) {
                                circle.isSelect = true;
                            }
                            chooseView.selectCircle(circle);
                            touchSelector.setValue(circle);
                            selectionActive = true;
                        } else if (x + r < 0 || x - r > viewWidth || y + r < 0 || y - r > viewHeight) {
                            // 过滤不显示
                        } else {
                            drawCircle(canvas, circle);
                        }
                    }
                }
            }
        }
        if (groupEditing) {
            canvas.drawColor(overlayColor);
        }

        for (GameFreeLayerInfo layer : config.values()) {
            if (layer.isShow) {
                List<GameFreeCircleInfo> circleList = layer.values();
                for (GameFreeCircleInfo circle : circleList) {
                    float x = (circle.x + offsetX) * scale;
                    float y = (circle.y + offsetY) * scale;
                    float r = circle.r * scale;
                    // Second pass: only chosen-group circles during group editing, and error
                    // circles are not auto-selected here.
                    if (groupEditing && circle.groupId == config.chooseGroup) {
                        if (circle.isSelect) {
                            chooseView.selectCircle(circle);
                            touchSelector.setValue(circle);
                            selectionActive = true;
                        } else if (x + r < 0 || x - r > viewWidth || y + r < 0 || y - r > viewHeight) {
                            // 过滤不显示
                        } else {
                            drawCircle(canvas, circle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws at the current zoom with no extra scale, so the texture size follows the on-screen
     * size.
     */
    private void drawCircle(Canvas canvas,GameFreeCircleInfo circle){
        if (canvas==null){
            return;
        }
        drawCircleTexture(canvas, circle, false, 1);
    }

    /**
     * Coordinates are design units times extraScale: 1 on screen, where the canvas is already
     * scaled, or the preview factor when saving. The texture is drawn with a radius 1.1052631
     * times the circle radius, so it reaches beyond the hit radius.
     */
    private void drawCircleTexture(Canvas canvas, GameFreeCircleInfo circle, boolean isFullPreview, float extraScale) {
        if (canvas == null){
            return;
        }
        if (isFullPreview && circle.isError) {
            return;
        }
        float x = circle.x * extraScale;
        float y = circle.y * extraScale;
        float r = circle.r * 1.1052631f * extraScale;
        float texSize = 316;
        // On-screen textures use 142 pixels when the drawn diameter is under 284 pixels, else 316;
        // with r = 50 and scale 2 the diameter is 200, so 142 is used. Full previews always use
        // 316.
        if (circle.r * scale * 2 * extraScale < 284) {
            texSize = 142;
        }
        if (isFullPreview) {
            texSize = 316;
        }
        Bitmap bitmap = TextureLoader.createTexture(circle.textureId, circle.color, texSize, texSize);
        if (ImageUtil.isOk(bitmap)) {
            dstRect.set((x - r), (y - r), (x + r), (y + r));
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Error circles are drawn at alpha 100 of 255 so they look faded.
            if (circle.isError) {
                circlePaint.setAlpha(100);
            } else {
                circlePaint.setAlpha(255);
            }
            canvas.drawBitmap(bitmap, srcRect, dstRect, circlePaint);
        }
    }

    /**
     * Lines are in design units, through half the box width and height, because the canvas is
     * already scaled and translated.
     */
    private void drawCenterLines(Canvas canvas) {
        if (multiTouch) {
            float vWidth=config.boxWidth/2;
            float vHeight=config.boxHeight/2;
            canvas.drawLine(vWidth,0,vWidth,config.boxHeight,centerLinePaint);
            canvas.drawLine(0,vHeight,config.boxWidth,vHeight,centerLinePaint);
        }
    }

    /**
     * Draws every layer regardless of visibility. A full preview skips error circles. The saves
     * draw on an io thread while touches add circles, so each layer's list is held meanwhile.
     */
    private void drawAllCircles(Canvas canvas, boolean isFullPreview, float extraScale) {
        for (GameFreeLayerInfo layer : config.values()) {
            List<GameFreeCircleInfo> circleList = layer.values();
            synchronized (circleList) {
                for (GameFreeCircleInfo circle : circleList) {
                    drawCircleTexture(canvas, circle, isFullPreview, extraScale);
                }
            }
        }
    }


    /**
     * Static renderer for any BaseConfigInfo: fills the config's background colour and draws every
     * non-error circle of every layer with no paint, allocating its own rects because it has no
     * view state. Texture size follows the drawn diameter: under 100 gives 100, under 300 gives
     * 300, else 500; for r = 40 and extraScale 1 the drawn radius is about 44.2, diameter 88.4, so
     * 100.
     */
    public static void drawConfigPreview(Canvas canvas, BaseConfigInfo config,float extraScale){
        if (canvas==null){
            return;
        }

        canvas.setDrawFilter(GameResourceUtil.drawFilter);
        canvas.drawColor(config.bgColor);
        RectF dstRect=new RectF();
        Rect srcRect=new Rect();
        for (BaseLayerInfo layer:config.values()){
            List<? extends BaseCircleInfo> circleList= layer.values();
            for (BaseCircleInfo circle:circleList){
                if (circle.isError){
                    continue;
                }
                float x=circle.x*extraScale;
                float y=circle.y*extraScale;
                float r= circle.r*1.1052631f*extraScale;
                float texSize=500;
                if (r*2<100){
                    texSize=100;
                }else if(r*2<300){
                    texSize=300;
                }
                Bitmap bitmap=TextureLoader.createTexture(circle.textureId,circle.color,texSize,texSize);
                if (ImageUtil.isOk(bitmap)){
                    dstRect.set((x-r),(y-r),(x+r),(y+r));
                    srcRect.set(0,0,bitmap.getWidth(),bitmap.getHeight());
                    canvas.drawBitmap(bitmap,srcRect,dstRect,null);
                }
            }
        }
    }

    /**
     * Full previews draw hidden layers too and leave out error circles.
     */
    private void drawPreview(Canvas canvas, float extraScale) {
        drawAllCircles(canvas, true, extraScale);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (loadError) {
            return super.onTouchEvent(event);
        }
        float actionX = event.getX();
        float actionY = event.getY();

        int singleTouchInfo;
        // Returning false on ACTION_DOWN when the listener vetoes it means this view gets no
        // further events of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null && !listener.onTouchDown()) {
            return false;
        }
        // The handle hit test runs only on touch-down with a selected circle; singleTouchInfo is 1
        // when a handle was hit. For every other event it stays 0.
        if (!eraserMode && event.getAction() == MotionEvent.ACTION_DOWN) {
            GameFreeCircleInfo value = touchSelector.getValue();
            if (value != null && value.isSelect) {
                selectionActive = true;
                touchMode = chooseView.hitTest(actionX, actionY, value);
                singleTouchInfo = touchMode == -1 ? 0 : 1;
            } else {
                selectionActive = false;
                singleTouchInfo = 0;
            }
        } else {
            singleTouchInfo = 0;
        }
        // multiTouch drives the centre lines in onDraw.
        multiTouch = event.getPointerCount() > 1;
        // The single-touch tracker sees every event except in eraser mode.
        if (!eraserMode) {
            touchSelector.dispatchTouchEvent(event);
        }
        // The canvas controller misses only a single-pointer touch-down that hit a handle of the
        // selected circle; every other event reaches it.
        if (eraserMode || singleTouchInfo == 0 || event.getPointerCount() > 1 || !canvasController.isSinglePointer()) {
            canvasController.onTouchEvent(event);
        }

        // After the gesture, selectionActive is resynchronised with whether the tracker still
        // holds a selected circle.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            GameFreeCircleInfo value = touchSelector.getValue();
            selectionActive = value != null && value.isSelect;
        }
        return true;
    }

    /**
     * Single-finger gestures on circles: selecting, opening group editing, dragging handles and
     * the handle actions. copyCircleInfo holds a circle's state as it was when selected, so a
     * modify entry can be pushed when it is let go.
     */
    private class SingleTouchListener extends OnGestureListener{
        private GameFreeCircleInfo copyCircleInfo;

        @Override
        public void onDown(float x, float y) {
            // Design coordinates are truncated to whole units before hit testing.
            int designX = (int) (x / scale - offsetX);
            int designY = (int) (y / scale - offsetY);
            // With no handle hit: a selected error circle blocks everything else and is reported
            // to the listener; a tap on a circle selects it, where in group mode only a first
            // circle or one of the chosen group starts group editing; a tap on empty space lets go
            // of the selection and records how it changed since selection.
            if (touchMode == -1) {
                GameFreeCircleInfo circleInfo = touchSelector.getValue();
                if (circleInfo != null && circleInfo.isError) {
                    if (listener != null) {
                        listener.onCircleError(circleInfo, true);
                    }
                } else {
                    GameFreeCircleInfo nowCircle = findCircleAt(designX, designY);
                    if (nowCircle != null) {
                        // deselectCircle returns chooseView even for null, so its selection frame
                        // is cleared in every case.
                        deselectCircle(touchSelector.getValue()).clearSelection();
                        if (config.isGroupSwitch) {
                            selectionActive = false;
                            if (!groupEditing) {
                                selectCircle(nowCircle).selectCircle(nowCircle);
                                startGroupEdit(nowCircle);
                            } else if (nowCircle.groupId == config.chooseGroup) {
                                selectCircle(nowCircle).selectCircle(nowCircle);
                                startGroupEdit(nowCircle);
                            }
                        } else {
                            // Snapshot taken before any handle drag so the later modify entry can
                            // restore it.
                            copyCircleInfo = nowCircle.copy();
                            selectCircle(nowCircle).selectCircle(nowCircle);
                        }
                    } else {
                        GameFreeCircleInfo circle = touchSelector.getValue();
                        deselectCircle(circle).clearSelection();
                        // A modify entry is pushed only when a snapshot exists; pushHistory still
                        // drops it when nothing changed.
                        if (circle != null && copyCircleInfo != null) {
                            pushHistory(createModifyHistory(circle, copyCircleInfo));
                            copyCircleInfo = null;
                        }
                    }
                }
            } else {
                // A handle was hit at touch-down, so the tap runs that handle's action.
                handleTouchMode();
            }
            invalidate();
        }

        @Override
        public void onDownLong(float x, float y) {
            // Acts only while the tracker holds a non-error circle: the selection moves to the
            // circle under the finger with touchMode set to 0, or is cleared on empty space. No
            // snapshot is taken here.
            int designX = (int) (x / scale - offsetX);
            int designY = (int) (y / scale - offsetY);
            if (touchMode == -1) {
                GameFreeCircleInfo circleInfo = touchSelector.getValue();
                if (circleInfo != null && !circleInfo.isError) {
                    GameFreeCircleInfo nowCircle = findCircleAt(designX, designY);
                    if (nowCircle != null) {
                        deselectCircle(touchSelector.getValue());
                        selectCircle(nowCircle).selectCircle(nowCircle);
                        touchMode = 0;
                    } else {
                        deselectCircle(touchSelector.getValue()).clearSelection();
                    }
                    invalidate();
                }
            }
        }

        @Override
        public void onSingleMove(float x, float y, float dx, float dy) {
            // Drags the hit handle by the finger's movement in design units, makes the circle's
            // new radius the default for new circles, pulls it back inside the box and recomputes
            // its error flag before chooseView redraws its frame.
            GameFreeCircleInfo circle = touchSelector.getValue();
            if (circle != null && circle.isSelect) {
                chooseView.dragHandle(touchMode, dx / scale, dy / scale, circle);
                config.baseCircleR = circle.r;
                clampToBox(circle);
                if (listener != null) {
                    listener.onCircleSizeChange(circle);
                }
                // Re-gridding must come before updateErrorState, which only searches the cells
                // listed for the circle.
                reindexCircle(circle);
                circle.isError = updateErrorState(circle);
                chooseView.selectCircle(circle);
            }
        }

        @Override
        public void onTouchUp(int pointer) {
            multiTouch = false;
            // A circle still in error only refreshes conflictMap, the returned flag is not stored;
            // a non-error circle is reported as clear. touchMode is reset for the next gesture.
            GameFreeCircleInfo circle = touchSelector.getValue();
            if (circle != null) {
                if (circle.isError) {
                    updateErrorState(circle);
                } else if (listener != null) {
                    listener.onCircleError(circle, false);
                }
            }
            touchMode = -1;
        }

        /**
         * Runs the action of the handle hit at touch-down on the selected circle. Nudge steps are
         * 1 percent of the view width in pixels, turned into design units: with viewWidth 1080 and
         * scale 2 a step is 10.8 / 2 = 5.4 units.
         */
        private void handleTouchMode() {
            float step = viewWidth * 0.01f;
            GameFreeCircleInfo circle = touchSelector.getValue();
            if (circle == null || !circle.isSelect) {
                return;
            }
            switch (touchMode) {
                case -1:
                    circle.isSelect = false;
                    chooseView.clearSelection();
                    touchSelector.clearValue();
                    if (listener != null) {
                        listener.cancelCircle();
                    }
                    break;
                // Confirm: a non-error circle is let go, its modify entry pushed and, with
                // grouping on, its group opened for editing; an error circle stays selected and is
                // reported.
                case 0:
                    if (!circle.isError) {
                        deselectCircle(circle).clearSelection();
                        if (copyCircleInfo != null) {
                            pushHistory(createModifyHistory(circle, copyCircleInfo));
                            copyCircleInfo = null;
                        }
                        if (config.isGroupSwitch) {
                            startGroupEdit(circle);
                        }
                    } else if (listener != null) {
                        listener.onCircleError(circle, true);
                    }
                    break;
                case 3:
                    // delete
                    deleteCircle(circle);
                    break;
                case 4:
                    // duplicate
                    if (!circle.isError) {
                        duplicateCircle(circle);
                    } else if (listener != null) {
                        listener.onCircleError(circle, true);
                    }
                    break;
                // Cases 5 to 8 move the centre one step left, up, right or down and refresh
                // chooseView's frame.
                case 5:
                    circle.x -= step / scale;
                    chooseView.selectCircle(circle);
                    break;
                case 6:
                    circle.y -= step / scale;
                    chooseView.selectCircle(circle);
                    break;
                case 7:
                    circle.x += step / scale;
                    chooseView.selectCircle(circle);
                    break;
                case 8:
                    circle.y += step / scale;
                    chooseView.selectCircle(circle);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Circle of the default radius at the design point under the view centre, clamped into the
     * box. With viewWidth 1080, scale 2 and offsetX -100, x = 1080 / 2 / 2 + 100 = 370.
     */
    private GameFreeCircleInfo getBaseCenterCircle(){
        float x= viewWidth /2f/ scale -offsetX;
        float y= viewHeight /2f/ scale -offsetY;
        float r=config.baseCircleR;
        return clampToBox(new GameFreeCircleInfo(x,y,r));
    }
    /**
     * Takes screen pixels, converts to design units and clamps, so a tap near an edge yields a
     * circle touching that edge rather than crossing it.
     */
    private GameFreeCircleInfo createCircleAt(float actionX, float actionY) {
        float circleX = actionX / scale - offsetX;
        float circleY = actionY / scale - offsetY;
        GameFreeCircleInfo circle = new GameFreeCircleInfo(circleX, circleY, config.baseCircleR);
        return clampToBox(circle);
    }
    /**
     * Accepts null; returns chooseView for chaining.
     */
    private GameFreeChooseView deselectCircle(GameFreeCircleInfo circle){
        if (circle!=null){
            circle.isSelect=false;
            touchSelector.clearValue();
            chooseView.clearSelection();
            if (listener!=null){
                listener.cancelCircle();
            }
        }
        return chooseView;
    }

    /**
     * Marks the circle selected, makes it the tracker's value and its group the chosen group, and
     * returns chooseView so callers can show the selection frame. The circle must not be null.
     */
    private GameFreeChooseView selectCircle(GameFreeCircleInfo circle){
        circle.isSelect=true;
        touchSelector.setValue(circle);
        config.chooseGroup=circle.groupId;
        if (listener!=null){
            listener.chooseCircle(circle);
        }
        selectionActive=true;
        return chooseView;
    }

    /**
     * Takes design coordinates. Searching only the point's own cell is enough because every circle
     * is listed in each cell its bounding square touches. Among visible-layer circles whose radius
     * contains the point, edge included, the highest global id wins: the top layer and, within it,
     * the largest id.
     */
    private GameFreeCircleInfo findCircleAt(float actionX, float actionY){
        if (loadError) {
            return null;
        }
        GameFreeCircleInfo resultCircle=null;
        int resultId=-1;
        List<GameFreeCircleInfo> regionList=getRegionCircles(regionIndex(actionX,actionY));
        if (regionList ==null){
            return null;
        }
        for (GameFreeCircleInfo circle:regionList) {
            if (config.isLayerShow(circle.layerId)) {
                float distance = (float) Equation.getDistanceBy2Dot(actionX, actionY, circle.getX(),circle.getY());
                if (distance <= circle.r) {
                    int circleId=getGlobalId(circle);
                    if (circleId>resultId){
                        resultCircle=circle;
                        resultId=circleId;
                    }
                }
            }
        }
        return resultCircle;
    }

    /**
     * Copies the circle one diameter plus one unit to its right, clamped into the box, with the
     * same colour and texture, the colour's group and a new id; for r = 20 at x = 100 the copy
     * sits at x = 141. The copy becomes the selection, goes through the grid and the conflict
     * check, is recorded as an add and requests a save. Nothing happens at the 1000-circle limit.
     */
    private void duplicateCircle(GameFreeCircleInfo value){
        if (isCircleLimitReached()) {
            return;
        }
        float newX = value.x + value.r * 2 + 1;
        float newY = value.y;
        float r = value.r;
        value.isSelect = false;
        GameFreeCircleInfo newCircle = clampToBox(new GameFreeCircleInfo(newX, newY, r)).setSelect(true)
                .setColor(value.color).setTextureId(value.textureId)
                .setGroupId(config.getCircleGroupIdByColor(value.color)).setId(config.getCircleNewId());
        float circleX = newCircle.x;
        float circleY = newCircle.y;
        insertCircle(newCircle);
        reindexCircle(newCircle);
        touchSelector.setValue(newCircle);
        touchAnimView.addRipple(circleX, circleY, r, value.color);
        newCircle.isError = updateErrorState(newCircle);
        float right = circleX + r * 1.1052631f;
        // If the copy's texture edge plus chooseView's stroke radius would pass the view's right
        // edge, the canvas animates so that edge lands just inside the view.
        if (((offsetX + right) * scale + chooseView.getStrokeCircleR()) > viewWidth) {
            canvasController.animatePositionTo(
                    -right * scale + viewWidth - chooseView.getStrokeCircleR(),
                    offsetY * scale);
        }
        pushHistory(createAddHistory(newCircle));
        invalidate();
        autoSave();
    }

    /**
     * Unregisters the circle from the grid before removal, clears the selection and the error
     * flag, and tells the listener it is clear. Its own remove entry is skipped during a drag,
     * whose circles are recorded together on touch-up.
     */
    private void deleteCircle(GameFreeCircleInfo value){
        removeFromRegions(value);
        removeCircle(value);
        chooseView.clearSelection();
        touchSelector.clearValue();
        value.isError=false;
        if (listener!=null){
            listener.onCircleError(value,false);
        }
        if (!dragged){
            pushHistory(createRemoveHistory(value));
        }
        invalidate();
        autoSave();
    }

    /**
     * Takes design coordinates and returns the erased circle or null. A save is requested even
     * when nothing was hit; requestSave's throttle absorbs it.
     */
    private GameFreeCircleInfo eraseCircleAt(float actionX, float actionY){
        GameFreeCircleInfo circle = findCircleAt(actionX, actionY);
        if (circle!=null){
            deleteCircle(circle);
            if (circle.isSelect){
                chooseView.clearSelection();
            }
            touchSelector.clearValue();
            invalidate();
        }
        autoSave();
        return circle;
    }

    /**
     * Screen coordinates in; returns null when tryAddCircle refuses the circle.
     */
    private GameFreeCircleInfo addCircleAt(float actionX, float actionY) {
        GameFreeCircleInfo circle = createCircleAt(actionX, actionY);
        return applyStyle(circle, config.chooseColor, config.chooseTextureId) ? circle : null;
    }

    /**
     * Styles the circle with the given colour and texture, derives its group from the colour,
     * gives it a new id and tries to add it; false means refused.
     */
    private boolean applyStyle(GameFreeCircleInfo circle, int color, int textureId) {
        circle.setColor(color);
        circle.setTextureId(textureId);
        circle.setGroupId(config.getCircleGroupIdByColor(color));
        circle.setId(config.getCircleNewId());
        return tryAddCircle(circle);
    }

    /**
     * Refuses when loading failed or the 1000-circle limit is reached. The order matters: the
     * circle is inserted, placed in the grid, and only then checked for conflicts, because
     * updateErrorState only looks in the circle's listed cells. An error circle is marked selected
     * so the next draw hands it to chooseView.
     */
    private boolean tryAddCircle(GameFreeCircleInfo newCircle) {
        if (loadError) return false;
        if (isCircleLimitReached()) {
            return false;
        }
        insertCircle(newCircle);
        touchAnimView.addRipple(newCircle.x, newCircle.y, newCircle.r, newCircle.color);
        reindexCircle(newCircle);
        newCircle.isError = updateErrorState(newCircle);
        if (newCircle.isError) {
            newCircle.isSelect = true;
        }
        if (!dragged) {
            pushHistory(createAddHistory(newCircle));
        }
        invalidate();
        return true;
    }

    /**
     * Drag placement: a default-size circle is added at the finger only if it fits the box without
     * clamping and no circle on the chosen layer overlaps it at all, so dragging lays down circles
     * that never overlap. Returns the added circle or null.
     */
    private GameFreeCircleInfo placeCircle(float actionX, float actionY) {
        if (config == null) {
            return null;
        }

        float circleX = actionX / scale - offsetX;
        float circleY = actionY / scale - offsetY;
        boolean outOfBounds = isCircleOutOfBox(circleX, circleY, config.baseCircleR);
        boolean occupied = hasCircleInRange(circleX, circleY, config.baseCircleR);
        if (!outOfBounds && !occupied) {
            return addCircleAt(actionX, actionY);
        }

        return null;
    }

    /**
     * Adds to the config and mirrors the change to the listener.
     */
    private void insertCircle(GameFreeCircleInfo circle){
        config.addCircle(circle);
        if (listener!=null){
            listener.onAddCircle(circle);
        }
    }

    /**
     * The limit check runs again so the listener learns the count may be back under 1000.
     */
    private void removeCircle(GameFreeCircleInfo circle){
        config.removeCircle(circle);
        if (listener!=null){
            listener.onRemoveCircle(circle);
        }
        isCircleLimitReached();
    }

    /**
     * Compares the circle with each other circle on its layer listed in its cells. A conflict
     * records both ids in conflictMap and returns true; a non-conflict removes each id from the
     * other's list and clears the other circle's error flag once its list empties. After the first
     * conflict the remaining neighbours are skipped, and a circle spanning several cells may meet
     * the same neighbour more than once. Ends by requesting a save.
     */
    private boolean updateErrorState(GameFreeCircleInfo circle) {
        int circleId = getGlobalId(circle);
        boolean hasError = false;
        for (int index : circle.regionList()) {
            List<GameFreeCircleInfo> circles = getRegionCircles(index);
            if (circles == null) {
                continue;
            }
            for (GameFreeCircleInfo other : circles) {
                if (other.id == circle.id || other.layerId != circle.layerId) {
                    continue;
                }
                int otherId = getGlobalId(other);
                if (hasError) {
                    continue;
                }
                if (isConflicting(other, circle)) {
                    hasError = true;
                    if (!conflictMap.containsKey(circleId)) {
                        conflictMap.put(circleId, new ArrayList<>());
                    }
                    if (!conflictMap.containsKey(otherId)) {
                        conflictMap.put(otherId, new ArrayList<>());
                    }
                    List<Integer> conflicts = conflictMap.get(circleId);
                    if (!conflicts.contains(otherId)) {
                        conflicts.add(otherId);
                    }
                    conflicts = conflictMap.get(otherId);
                    if (!conflicts.contains(circleId)) {
                        conflicts.add(circleId);
                    }
                } else {
                    if (conflictMap.containsKey(otherId)) {
                        List<Integer> conflicts = conflictMap.get(otherId);
                        if (conflicts != null) {
                            conflicts.remove(Integer.valueOf(circleId));
                            if (conflicts.size() == 0) {
                                conflictMap.remove(otherId);
                                other.isError = false;
                            }
                        }
                    }
                    if (conflictMap.containsKey(circleId)) {
                        List<Integer> conflicts = conflictMap.get(circleId);
                        if (conflicts != null) {
                            conflicts.remove(Integer.valueOf(otherId));
                        }
                    }
                }
            }
        }
        autoSave();
        return hasError;
    }

    /**
     * Checks the cells touched by the given circle's bounding square for a circle on the chosen
     * layer that overlaps it at all.
     */
    private boolean hasCircleInRange(float x, float y ,float r){
        List<Integer> indexList= regionIndexes(x,y,r);
        for (Integer region:indexList){
            List<GameFreeCircleInfo> regionList=getRegionCircles(region);
            if(regionList==null){
                continue;
            }
            for (GameFreeCircleInfo nowCircle:regionList){
                if (nowCircle.layerId== config.chooseLayer&&isInsideCircle(nowCircle,x,y,r)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The argument with the higher global id is treated as lying on top, whichever parameter it
     * is. A conflict means the centre distance minus the top circle's radius is under just
     * below 0.4 of the lower circle's radius. For example, two circles of r = 10 conflict when
     * their centres are closer than 14 units.
     */
    private boolean isConflicting(GameFreeCircleInfo circle1, GameFreeCircleInfo circle2){
        float limit ;
        float distance=(float) Equation.getDistanceBy2Dot(circle1.x,circle1.y,circle2.x,circle2.y);
        float id1=getGlobalId(circle1);
        float id2=getGlobalId(circle2);
        if (id1>id2){
            limit=circle2.r* 0.39999998f;
            return distance-circle1.r <limit;
        }else {
            limit=circle1.r*0.39999998f;
            return distance-circle2.r <limit;
        }
    }

    /**
     * True when the two discs overlap, touching edges excluded: with radii 10 and 10, a centre
     * distance of 19.9 counts and 20 does not.
     */
    private boolean isInsideCircle(GameFreeCircleInfo c,float x,float y,float r){
        float distance=(float) Equation.getDistanceBy2Dot(c.x,c.y,x,y);
        return distance< c.r+r;
    }

    /**
     * Rebuilds the grid from every circle in every layer. Circles stored with the error flag are
     * reported through post, so the listener calls happen on the UI thread after the loop;
     * conflictMap itself is not rebuilt here.
     */
    private void refreshErrors(){
        for (GameFreeLayerInfo layer:config.values()){
            List<GameFreeCircleInfo> circleList= config.getLayerCircleList(layer.id);
            if (circleList!=null){
                for (GameFreeCircleInfo circle:circleList){
                    reindexCircle(circle);
                    if (circle.isError){
                        post(() -> {
                            if (listener!=null){
                                listener.onCircleError(circle,true);
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Clears the old cells first so a moved or resized circle is not left in cells it no longer
     * touches, then lists and registers the new ones.
     */
    private void reindexCircle(GameFreeCircleInfo circle){
        if (config==null){
            return;
        }
        removeFromRegions(circle);
        List<Integer> regionList= regionIndexes(circle.x,circle.y,circle.r);
        for (Integer regionIndex:regionList){
            circle.addRegion(regionIndex);
        }
        addToRegions(circle);
    }

    /**
     * Cell of a point in the 5 by 5 grid as row * 5 + column. In a 1000 by 1000 box, (450, 730)
     * falls in column 2 and row 3, giving 17.
     */
    private int regionIndex(float x,float y){
        if (config==null){
            return 0;
        }
        float boxPerWidth=config.boxWidth/5;
        float boxPerHeight=config.boxHeight/5;
        int index=0;

        index+=(int)(y/boxPerHeight)*5;
        index+=(int)(x/boxPerWidth);

        return index;
    }

    /**
     * Every cell touched by the circle's bounding square, row by row. For (450, 730) with r = 60
     * in a 1000 by 1000 box, x spans 390 to 510 (columns 1 and 2) and y 670 to 790 (row 3), giving
     * 16 and 17.
     */
    private List<Integer> regionIndexes(float x,float y,float r){
        List<Integer> indexList =new ArrayList<>();
        float boxPerWidth=config.boxWidth/5;
        float boxPerHeight=config.boxHeight/5;
        int xMin=(int)((x-r)/boxPerWidth);
        int xMax=(int)((x+r)/boxPerWidth);
        int yMax=(int)((y+r)/boxPerHeight);
        for (int i = (int) ((y-r)/boxPerHeight); i <=yMax; i++) {
            for (int j =xMin ; j <=xMax; j++) {
                int index=0;
                index+=i*5;
                index+=j;
                indexList.add(index);
            }
        }
        return indexList;
    }
    /**
     * Null when no circle has been registered in that cell yet.
     */
    private List<GameFreeCircleInfo> getRegionCircles(int region){

        if (regionCircles.containsKey(region)){
            return regionCircles.get(region);
        }
        return null;
    }

    /**
     * Creates cells on first use and never lists a circle twice in the same cell.
     */
    private void addToRegions(GameFreeCircleInfo circle){
        synchronized (regionCircles){
            List<Integer> regionList= circle.regionList();
            for (Integer region:regionList){
                List<GameFreeCircleInfo> circleList;
                if (!regionCircles.containsKey(region)){
                    circleList =new ArrayList<>();
                    regionCircles.put(region,circleList);
                }else {
                    circleList=regionCircles.get(region);
                }
                if (!circleList.contains(circle)){
                    circleList.add(circle);
                }
            }
        }
    }

    /**
     * Also clears the circle's own cell list, so callers recompute cells afterwards.
     */
    private void removeFromRegions(GameFreeCircleInfo circle){
        List<Integer> regionList= circle.regionList();
        for (Integer region:regionList){
            List<GameFreeCircleInfo> circleList=null;
            if (regionCircles.containsKey(region)){
                circleList=regionCircles.get(region);
            }
            if (circleList!=null){
               circleList.remove(circle);
            }
        }
        circle.cleanRegion();
    }

    /**
     * Edit paths call this freely; the throttle in requestSave decides whether anything is
     * written.
     */
    private void autoSave(){
        requestSave(false);
    }

    /**
     * Synchronous saves write the preview and the record on the calling thread. Automatic saves
     * run at most once per 10 s. Calls inside that window are dropped, so edits wait for a later
     * call or save(). The first call, and any call over 60 s after the last, run SaveWithPreviewTask
     * instead of SaveQuickTask.
     */
    private void requestSave(boolean useSync){
        if (loadError){
            return;
        }
        if(useSync) {
            saveConfig(true);
        }else {
            long nowTime=System.currentTimeMillis();
            if (lastSaveTime ==0L||nowTime-lastSaveTime >10000L){
                if (nowTime-lastSaveTime >60000L) {
                    RxJavaUtil.runOnIOThread(new SaveWithPreviewTask(this));
                }else {
                    RxJavaUtil.runOnIOThread(new SaveQuickTask(this));
                }
                lastSaveTime =nowTime;
            }
        }

    }

    /**
     * Full save: preview image, upload records and stored record.
     */
    final void saveWithPreview(){
        saveConfig(true);
    }

    /**
     * Record only, no preview.
     */
    final void saveQuick(){
        saveConfig(false);
    }

    /**
     * Writes the preview first when asked, then stores the record stamped with the current time.
     * Returns true only when the record was written, which needs at least one circle, so an empty
     * design is never stored; storage errors are logged.
     */
    public boolean saveConfig(boolean isPreview){
        if (isPreview){
            // Preview width is half the view width capped at 480 pixels, and the height keeps the
            // box's aspect: a 1080-wide view gives 480, and a 1000 by 1500 box then gives
            // (int)(1500 * 480 / 1000) = 720.
            int width=viewWidth/2<=480?viewWidth/2:480;
            float extraScale=width/config.boxWidth;
            int height=(int)(config.boxHeight*width/config.boxWidth);
            if (width>0&&height>0){
                try {
                    // Running out of memory here or below skips the rest of the preview, but the
                    // record is still stored afterwards.
                    Bitmap bitmap=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
                    Canvas canvas=new Canvas(bitmap);
                    canvas.setDrawFilter(GameResourceUtil.drawFilter);
                    drawPreview(canvas, extraScale);
                    String path= GameResourceUtil.getFreeIndexImageFolder()+config.code+".png";
                    // The image is written to a temporary path next to the final one and renamed
                    // over it, so the final file is replaced only after a complete write.
                    String tmpPath=path+".png";
                    FileUtil.delFileIfExists(tmpPath);
                    ImageUtil.saveBitmap(bitmap,tmpPath);
                    FileUtil.delFileIfExists(path);
                    FileUtil.rename(new File(tmpPath),new File(path));
                    // When GameResourceUtil.isRootDevice is set and storage permission is granted,
                    // a second copy goes to the app's test folder.
                    if (GameResourceUtil.isRootDevice && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        String testPath = GameResourceUtil.getMyAppPath() + "test/";
                        FileUtil.createFolder(testPath);
                        ImageUtil.saveBitmap(bitmap,testPath+config.code+".png");
                    }
                    config.imagePath=path;
                    ImageUtil.recycled(bitmap);
                    // Upload records are queued only for designs with more than 10 circles.
                    if (config.getCircleNum()>10){
                        uploadPreview(path);
                    }
                }catch (OutOfMemoryError ignored){

                }
            }
        }
        try {
            config.changeTime=System.currentTimeMillis();
            if(hasCircles()){
                Paper.book("game_free_config").write(config.code,config);
                return true;
            }
        }catch (Exception e){
            LogUtil.exception(e);
        }
        return false;
    }

    /**
     * Loads the pending upload list stored as JSON in GameConfigUtil, an empty list when unset,
     * adds or resets the preview entry and the exported config entry, and stores the list back.
     * Any failure is logged and the stored list is left unchanged.
     */
    private void uploadPreview(String path){
        String files=(String) GameConfigUtil.GAME_FREE_UPLOAD_FILES.value();
        if (files==null){
            files="[]";
        }
        try {
            Gson gson=new Gson();
            List<GameFreeUploadInfo> list=gson.fromJson(files,new TypeToken<List<GameFreeUploadInfo>>(){}.getType());
            addUploadRecord(path, list);
            exportEncryptedConfig(list);
            GameConfigUtil.GAME_FREE_UPLOAD_FILES.value(gson.toJson(list));
        }catch (Exception e){
            LogUtil.exception(e);
        }
    }

    /**
     * An entry for the same path is marked incomplete again so the new file is sent; otherwise a
     * new incomplete entry with no upload session is appended with type image/jpeg.
     */
    private void addUploadRecord(String path, List<GameFreeUploadInfo> list) {
        boolean ok=false;
        for (GameFreeUploadInfo info:list){
            if (info.path.equals(path)){
                ok=true;
                info.isComplete=false;
            }
        }
        if(!ok){
            GameFreeUploadInfo info=new GameFreeUploadInfo();
            info.path=path;
            info.isComplete=false;
            info.uploadSessionUri=null;
            info.type = "image/jpeg";
            list.add(info);
        }
    }

    /**
     * Serialises toResConfig's result to JSON, passes it with the UTF-8 bytes of
     * GameResourceUtil.getSharedKey() to the cipher object's method and writes the returned bytes
     * to the code's .tj file in the free res config folder. Exceptions are only printed, and the
     * upload entry is added or reset either way, with type application/json.
     */
    private void exportEncryptedConfig(List<GameFreeUploadInfo> list) {
        GameResInfo c = toResConfig();
        String path = GameResourceUtil.getFreeResConfigFolder() + config.code + ".tj";
        me.limeice.common.function.algorithm.a.a cipher = new me.limeice.common.function.algorithm.a.a(50);
        try {
            byte[] key = GameResourceUtil.getSharedKey().getBytes("UTF-8");
            String json = new Gson().toJson(c);
            byte[] data = cipher.a(json, key);
            FileUtil.Writer.writeFile(data, path);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        boolean ok=false;
        for (GameFreeUploadInfo info:list){
            if (info.path.equals(path)){
                ok=true;
                info.isComplete=false;
            }
        }
        if(!ok){
            GameFreeUploadInfo info=new GameFreeUploadInfo();
            info.path=path;
            info.isComplete=false;
            info.uploadSessionUri=null;
            info.type = "application/json";
            list.add(info);
        }
    }

    /**
     * Copies position, radius, colour and group of every circle of every layer, hidden ones
     * included, renumbering layers and circles from 0 in iteration order; texture ids are not
     * copied. The result carries the box size and has isEncryption set.
     */
    private GameResInfo toResConfig() {
        GameResInfo resInfo = new GameResInfo();
        int layerId = 0;
        for (GameFreeLayerInfo freeLayer : config.values()) {
            GameResLayerInfo layer = new GameResLayerInfo();
            int circleId = 0;
            for (GameFreeCircleInfo freeCircle : freeLayer.values()) {
                GameResCircleInfo circle = new GameResCircleInfo();
                circle.x = freeCircle.x;
                circle.y = freeCircle.y;
                circle.r = freeCircle.r;
                circle.color = freeCircle.color;
                circle.groupId = freeCircle.groupId;
                circle.id = circleId;
                layer.add(circle);
                circleId++;
            }
            layer.id = layerId;
            resInfo.addLayer(layer);
            layerId++;
        }
        resInfo.isEncryption=true;
        resInfo.width = config.boxWidth;
        resInfo.height = config.boxHeight;
        return resInfo;
    }

    /**
     * Ends group editing: regroups the chosen group under the current colour through
     * changeGroupCircleRight, pushes a group entry from the members captured at start, and makes
     * the returned group id the chosen one. Does nothing when not editing.
     */
    private void finishGroupEdit() {
        if (groupEditing) {
            groupEditing = false;
            chooseView.setGroupMode(false);
            int newGroupId = config.changeGroupCircleRight(config.chooseGroup, config.chooseColor);
            if (groupCircles != null) {
                pushHistory(createGroupHistory(groupCircles, config.chooseGroup, newGroupId, config.chooseColor, config.chooseTextureId));
                groupCircles = null;
            }
            config.chooseGroup = newGroupId;
            invalidate();
        }
    }

    /**
     * Makes the circle's group the chosen one, switches chooseView to group mode and captures the
     * group's members for the history entry built when editing ends.
     */
    private void startGroupEdit(GameFreeCircleInfo circleInfo){
        groupEditing=true;
        config.chooseGroup=circleInfo.groupId;
        chooseView.setGroupMode(true);
        groupCircles=config.getGroupCircleNewList(circleInfo.groupId);
        invalidate();
    }

    private void changeGroupStyle(int groupId, int color, int textureId) {
        config.changeGroupCircle(groupId, color, textureId);
        invalidate();
    }

    private void changeGroupColor(int groupId, int color) {
        config.changeGroupCircle(groupId, color);
        invalidate();
    }

    /**
     * Reverses one history entry by type, then drops any selection and redraws.
     */
    private void undoAction(GameFreeHistoryInfo history) {
        if (history.type == GameFreeHistoryInfo.TYPE_ITEM) {
            // The circle leaves its current cells before its old values are copied back, then is
            // re-gridded at the restored position and size.
            removeFromRegions(history.gameFreeCircleInfoBase);
            history.gameFreeCircleInfoBase.copy(history.gameFreeCircleInfoOld);
            reindexCircle(history.gameFreeCircleInfoBase);
        } else if (history.type == GameFreeHistoryInfo.TYPE_GROUP) {
            for (GameFreeLayerInfo layer : config.values()) {
                for (GameFreeCircleInfo circleInfo : layer.values()) {
                    // Circles now in the new group take back colour, texture and group from their
                    // captured copies; circles with no captured copy are left as they are.
                    if (circleInfo.groupId == history.groupIdNew) {
                        GameFreeCircleInfo old = history.getGroupValue(circleInfo);
                        if (old != null) {
                            circleInfo.color = old.color;
                            circleInfo.textureId = old.textureId;
                            circleInfo.groupId = old.groupId;
                        }
                    }
                }
            }
        } else if (history.type == GameFreeHistoryInfo.TYPE_DEL) {
            // A deleted circle comes back with a fresh id and an empty cell list, then goes
            // through the grid and the conflict check like a new circle.
            GameFreeCircleInfo circleInfo = history.gameFreeCircleInfoBase.setId(config.getCircleNewId());
            circleInfo.cleanRegion();
            insertCircle(circleInfo);
            reindexCircle(circleInfo);
            circleInfo.isError = updateErrorState(circleInfo);
            if (circleInfo.isError) {
                circleInfo.isSelect = true;
            }
        } else if (history.type == GameFreeHistoryInfo.TYPE_DEL_LIST) {
            for (GameFreeCircleInfo circleInfo : history.allList()) {
                circleInfo.setId(config.getCircleNewId());
                circleInfo.cleanRegion();
                insertCircle(circleInfo);
                reindexCircle(circleInfo);
                circleInfo.isError = updateErrorState(circleInfo);
                if (circleInfo.isError) {
                    circleInfo.isSelect = true;
                }
            }
        } else if (history.type == GameFreeHistoryInfo.TYPE_ADD) {
            // Undoing an add removes the circle and, if it was in error, clears the flag and tells
            // the listener.
            GameFreeCircleInfo circleInfo = history.gameFreeCircleInfoBase;
            removeFromRegions(circleInfo);
            removeCircle(circleInfo);
            if (circleInfo.isError) {
                circleInfo.isError = false;
                if (listener != null) {
                    listener.onCircleError(circleInfo, false);
                }
            }
        } else if (history.type == GameFreeHistoryInfo.TYPE_ADD_LIST) {
            for (GameFreeCircleInfo circleInfo : history.allList()) {
                removeFromRegions(circleInfo);
                removeCircle(circleInfo);
                if (circleInfo.isError) {
                    circleInfo.isError = false;
                    if (listener != null) {
                        listener.onCircleError(circleInfo, false);
                    }
                }
            }
        }
        deselectCircle(touchSelector.getValue());
        touchSelector.clearValue();
        chooseView.clearSelection();
        invalidate();
    }

    /**
     * Reapplies one entry, mirroring undoAction, then drops the selection and ends any group
     * editing.
     */
    private void redoAction(GameFreeHistoryInfo history) {
        if (history.type == GameFreeHistoryInfo.TYPE_ITEM) {
            history.gameFreeCircleInfoBase.copy(history.gameFreeCircleInfoNew);
            reindexCircle(history.gameFreeCircleInfoBase);
        } else if (history.type == GameFreeHistoryInfo.TYPE_GROUP) {
            // Regroups the entry's base group under the new colour and texture.
            config.changeGroupCircleRight(history.groupIdBase, history.colorNew, history.textureIdNew);
        } else if (history.type == GameFreeHistoryInfo.TYPE_DEL) {
            removeFromRegions(history.gameFreeCircleInfoBase);
            removeCircle(history.gameFreeCircleInfoBase);
            history.gameFreeCircleInfoBase.isError = false;
            if (listener != null) {
                listener.onCircleError(history.gameFreeCircleInfoBase, false);
            }
        } else if (history.type == GameFreeHistoryInfo.TYPE_ADD) {
            // A re-added circle is re-gridded before insertion and checked for conflicts
            // afterwards.
            reindexCircle(history.gameFreeCircleInfoBase);
            insertCircle(history.gameFreeCircleInfoBase);
            history.gameFreeCircleInfoBase.isError = updateErrorState(history.gameFreeCircleInfoBase);
            if (history.gameFreeCircleInfoBase.isError) {
                history.gameFreeCircleInfoBase.isSelect = true;
            }
        } else if (history.type == GameFreeHistoryInfo.TYPE_ADD_LIST) {
            for (GameFreeCircleInfo circleInfo : history.allList()) {
                reindexCircle(circleInfo);
                insertCircle(circleInfo);
                circleInfo.isError = updateErrorState(circleInfo);
                if (circleInfo.isError) {
                    circleInfo.isSelect = true;
                }
            }
        } else if (history.type == GameFreeHistoryInfo.TYPE_DEL_LIST) {
            for (GameFreeCircleInfo circleInfo : history.allList()) {
                removeFromRegions(circleInfo);
                removeCircle(circleInfo);
                if (circleInfo.isError) {
                    circleInfo.isError = false;
                    if (listener != null) {
                        listener.onCircleError(circleInfo, false);
                    }
                }
            }
        }
        deselectCircle(touchSelector.getValue());
        touchSelector.clearValue();
        chooseView.clearSelection();
        invalidate();
        finishGroupEdit();
    }

    /**
     * Drops entries that change nothing, cuts off every redoable entry from historyIndex on,
     * appends and moves the cursor to the end. With 5 entries and historyIndex 3, entries 4 and 3
     * are removed and the new one becomes entry 3, leaving size and cursor at 4. The listener
     * hears that undo is possible and redo is not.
     */
    private void pushHistory(GameFreeHistoryInfo info){
        if (isRedundant(info)) {
            return;
        }
        for (int i=history.size()-1;i>historyIndex-1;i--){
            history.remove(i);
        }
        history.add(info);
        historyIndex =history.size();
        if (listener!=null){
            listener.onUndoChange(true);
            listener.onRedoChange(false);
        }
    }

    /**
     * An item entry is a no-op when its new and old copies match by checkLike. A group entry is a
     * no-op when every captured circle already had the new group, texture and colour, which
     * includes an empty capture. Other types always count.
     */
    private boolean isRedundant(GameFreeHistoryInfo history) {
        switch (history.type) {
            case GameFreeHistoryInfo.TYPE_ITEM:
                return history.gameFreeCircleInfoNew.checkLike(history.gameFreeCircleInfoOld);
            case GameFreeHistoryInfo.TYPE_GROUP:
                Map<Integer, GameFreeCircleInfo> values = history.getGroupValues();
                for (GameFreeCircleInfo circle : values.values()) {
                    if (circle.groupId != history.groupIdNew || circle.textureId != history.textureIdNew || circle.color != history.colorNew) {
                        return false;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * base is the live circle the entry acts on, old the snapshot from selection time, and new a
     * copy of base as it is now.
     */
    private GameFreeHistoryInfo createModifyHistory(GameFreeCircleInfo base, GameFreeCircleInfo old) {
        GameFreeHistoryInfo history = new GameFreeHistoryInfo();
        history.type = GameFreeHistoryInfo.TYPE_ITEM;
        GameFreeCircleInfo circleInfoNew = base.copy();
        history.gameFreeCircleInfoBase = base;
        history.gameFreeCircleInfoOld = old;
        history.gameFreeCircleInfoNew = circleInfoNew;
        return history;
    }

    private GameFreeHistoryInfo createGroupHistory(List<GameFreeCircleInfo> old, int baseGroupId, int newGroupId, int newColor, int newTextureId) {
        GameFreeHistoryInfo history = new GameFreeHistoryInfo();
        history.type = GameFreeHistoryInfo.TYPE_GROUP;
        history.addGroupAll(old);
        history.groupIdBase = baseGroupId;
        history.groupIdNew = newGroupId;
        history.colorNew = newColor;
        history.textureIdNew = newTextureId;
        return history;
    }

    private GameFreeHistoryInfo createAddHistory(GameFreeCircleInfo old) {
        GameFreeHistoryInfo history = new GameFreeHistoryInfo();
        history.type = GameFreeHistoryInfo.TYPE_ADD;
        history.gameFreeCircleInfoBase = old;
        return history;
    }

    private GameFreeHistoryInfo createRemoveHistory(GameFreeCircleInfo old) {
        GameFreeHistoryInfo history = new GameFreeHistoryInfo();
        history.type = GameFreeHistoryInfo.TYPE_DEL;
        history.gameFreeCircleInfoBase = old;
        return history;
    }

    private GameFreeHistoryInfo createRemoveListHistory(List<GameFreeCircleInfo> old) {
        GameFreeHistoryInfo history = new GameFreeHistoryInfo();
        history.type = GameFreeHistoryInfo.TYPE_DEL_LIST;
        history.addAllList(old);
        return history;
    }

    private GameFreeHistoryInfo createAddListHistory(List<GameFreeCircleInfo> newList) {
        GameFreeHistoryInfo history = new GameFreeHistoryInfo();
        history.type = GameFreeHistoryInfo.TYPE_ADD_LIST;
        history.addAllList(newList);
        return history;
    }

    /**
     * The cap is 1000 circles in total. The listener is told the current state on every call and
     * must be set.
     */
    private boolean isCircleLimitReached() {
        if (config.getCircleNum() >= 1000) {
            listener.onCircleNumError(true);
            return true;
        }
        listener.onCircleNumError(false);
        return false;
    }

    /**
     * Numbers circles from 0 within each layer in list order, so after loading each global id is
     * unique and follows drawing order.
     */
    private void reassignIds() {
        for (GameFreeLayerInfo layer : config.values()) {
            int circleId = 0;
            for (GameFreeCircleInfo circleInfo : layer.values()) {
                circleInfo.id = circleId;
                circleId++;
            }
        }
    }

    /**
     * Layer id times 10000 plus circle id, so layer 2, circle 37 gives 20037; a higher layer
     * outranks any lower one while circle ids stay below 10000.
     */
    private int getGlobalId(GameFreeCircleInfo circleInfo) {
        return circleInfo.id + circleInfo.layerId * 10000;
    }

    /**
     * True when any layer, hidden or not, has a circle.
     */
    private boolean hasCircles() {
        for (GameFreeLayerInfo layer : config.values()) {
            if (layer.values().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Edges touching the box count as inside.
     */
    private boolean isCircleOutOfBox(float x, float y, float radius) {
        return x - radius < 0 || y - radius < 0 || x + radius > config.boxWidth || y + radius > config.boxHeight;
    }

    private boolean isPointOutOfBox(float x, float y) {
        return x < 0 || y < 0 || x > config.boxWidth || y > config.boxHeight;
    }

    /**
     * Moves the centre so the circle lies inside the box, radius unchanged. When the diameter
     * exceeds the box, the later check wins: in a box 100 wide, r = 60 and x = 10 first becomes 60
     * and then 40, leaving the left edge at -20.
     */
    private GameFreeCircleInfo clampToBox(GameFreeCircleInfo circle) {
        if (circle.x - circle.r < 0) {
            circle.x = circle.r;
        }
        if (circle.y - circle.r < 0) {
            circle.y = circle.r;
        }
        if (circle.x + circle.r > config.boxWidth) {
            circle.x = config.boxWidth - circle.r;
        }
        if (circle.y + circle.r > config.boxHeight) {
            circle.y = config.boxHeight - circle.r;
        }
        return circle;
    }


    @Override
    public void addCircle(int color, int textureId) {
        // Adds a circle of the default radius at the view centre with the given style; a refusal
        // is not reported to the caller.
        GameFreeCircleInfo circleInfo=getBaseCenterCircle();
        applyStyle(circleInfo, color, textureId);
    }

    @Override
    public void setTouchAnimView(TouchAnimView touchAnimView) {
        this.touchAnimView=touchAnimView;
    }

    @Override
    public void setGameFreeChooseView(GameFreeChooseView gameFreeChooseView) {
        this.chooseView=gameFreeChooseView;
    }

    @Override
    public void setBaseTexture(int color, int textureId) {
        // In group editing the whole chosen group is restyled; otherwise only a selected circle,
        // whose group stays as it was. The style is always kept as the choice for new circles.
        if (groupEditing) {
            changeGroupStyle(config.chooseGroup, color, textureId);
        } else {
            GameFreeCircleInfo value = touchSelector.getValue();
            if (value != null && value.isSelect) {
                value.color = color;
                value.textureId = textureId;
                chooseView.selectCircle(value);
                invalidate();
            }
        }
        config.chooseColor=color;
        config.chooseTextureId=textureId;
    }
    /**
     * Colour-only variant: a selected circle also moves to the group of its new colour, and the
     * texture choice is left unchanged.
     */
    public void setBaseTexture(int color) {
        if (groupEditing) {
            changeGroupColor(config.chooseGroup, color);
        } else {
            GameFreeCircleInfo value = touchSelector.getValue();
            if (value != null && value.isSelect) {
                value.color = color;
                value.groupId = config.getCircleGroupIdByColor(color);
                chooseView.selectCircle(value);
                invalidate();
            }
        }
        config.chooseColor=color;
    }

    @Override
    public boolean setBaseCircleR(float baseCircleR) {
        // Sets the default radius and applies it to a selected circle, which is re-gridded and
        // rechecked for conflicts. Returns false when a circle was resized, true when only the
        // default changed.
        config.baseCircleR = baseCircleR;
        GameFreeCircleInfo value = touchSelector.getValue();
        if (value != null && value.isSelect) {
            value.r = config.baseCircleR;
            reindexCircle(value);
            value.isError = updateErrorState(value);
            chooseView.selectCircle(value);
            invalidate();
            return false;
        }
        return true;
    }

    @Override
    public GameFreeConfigInfo getConfig() {
        return config;
    }

    @Override
    public void setBgColor(int bgColor) {
        config.bgColor=bgColor;
        boxPaint.setColor(config.bgColor);
        invalidate();
    }

    @Override
    public void toEraser(boolean isSelect) {
        // Entering eraser mode ends group editing and lets go of a selected non-error circle; a
        // selected error circle stays selected.
        eraserMode=isSelect;
        if (eraserMode){

            finishGroupEdit();
            GameFreeCircleInfo value = touchSelector.getValue();
            if (value!=null&&value.isSelect&&!value.isError){
                deselectCircle(value).clearSelection();
                invalidate();
            }
        }
    }

    @Override
    public void moveToCircle(GameFreeCircleInfo circleInfo) {
        // Zooms so the circle's diameter spans 300 pixels: zoom * fitScale simplifies to 300 /
        // (2r), so r = 25 gives scale 6, capped at the controller's maximum. The pixel offset
        // viewWidth / 2 - x * scale centres the circle, e.g. 540 - 100 * 6 = -60 for a 1080-wide
        // view; running animations are cancelled first.
        float zoom=300.0f/(circleInfo.r*2*fitScale);
        float nowExtraScale=zoom*fitScale;
        if (nowExtraScale>canvasController.getMaxScale()){
            nowExtraScale=canvasController.getMaxScale();
        }
        float x=circleInfo.getX();
        float y=circleInfo.getY();
        float targetLeft=(viewWidth /2.0f/nowExtraScale)-x;
        float targetTop=(viewHeight /2.0f/nowExtraScale)-y;
        canvasController.onCancelAnim();
        canvasController.animateScaleTo(nowExtraScale);
        canvasController.animatePositionTo(
                targetLeft*nowExtraScale,
                targetTop*nowExtraScale
        );
    }

    @Override
    public void setBgImage(String bgImagePath, Bitmap compressImage) {
        // The caller passes the already compressed bitmap; only its path is stored in the config.
        config.bgImagePath=bgImagePath;
        bgBitmap=compressImage;
        updateBgImageRect();
        autoSave();
        invalidate();
    }

    @Override
    public void delBgImage() {
        // Deletes the image file from storage as well as clearing the path and recycling the
        // bitmap.
        FileUtil.delFileIfExists(config.bgImagePath);
        config.bgImagePath=null;
        ImageUtil.recycled(bgBitmap);
        bgBitmap=null;
        autoSave();
        invalidate();
    }

    @Override
    public void changeBgAlpha(int bgImageAlpha) {
        config.bgImageAlpha=bgImageAlpha;
        invalidate();
    }

    @Override
    public void changeLayerState(int pos, boolean isShow) {
        // Any selection is dropped because the selected circle may now be on a hidden layer.
        config.changeLayerState(pos,isShow);
        GameFreeCircleInfo value = touchSelector.getValue();
        if (value != null) {
            deselectCircle(value).clearSelection();
        }
        invalidate();
    }

    @Override
    public boolean addLayer() {
        // The selection is dropped only when config.addLayer reports success.
        boolean result= config.addLayer();
        if (result){
            GameFreeCircleInfo value = touchSelector.getValue();
            if (value != null) {
                deselectCircle(value).clearSelection();
            }
            invalidate();
        }
        return result;
    }

    @Override
    public void save() {

        // Saves with a preview synchronously on the caller's thread, bypassing the throttle.
        requestSave(true);
    }

    @Override
    public void setGroupSwitch(boolean isGroupSwitch) {
        // Turning grouping on opens group editing for an already selected circle; turning it off
        // ends group editing and records it.
        config.isGroupSwitch=isGroupSwitch;
        chooseView.setGroupMode(isGroupSwitch);
        if (isGroupSwitch) {
            GameFreeCircleInfo target = touchSelector.getValue();
            if (target != null && target.isSelect) {
                startGroupEdit(target);
            }
        } else {
            finishGroupEdit();
        }
        invalidate();
    }

    @Override
    public GameFreeCircleInfo getTargetCircleInfo() {
        return touchSelector.getValue();
    }

    @Override
    public boolean redo() {
        // Applies the entry at historyIndex and moves the cursor past it; returns whether more
        // redo steps remain. With 3 entries and historyIndex 1, entry 1 is reapplied, the cursor
        // becomes 2 and true is returned.
        synchronized (history){
            int size=history.size();
            if (historyIndex >= size) {
                return false;
            }
            int chooseIndex= historyIndex;
            if (chooseIndex<history.size()){
                GameFreeHistoryInfo gameFreeHistoryInfo = history.get(chooseIndex);
                if (gameFreeHistoryInfo!=null){
                    redoAction(gameFreeHistoryInfo);
                    historyIndex = chooseIndex+1;
                }
            }
            if (listener!=null){
                listener.onUndoChange(true);
            }
            return historyIndex < size;
        }
    }

    @Override
    public boolean undo() {
        // Reverses the entry just before historyIndex and moves the cursor onto it; returns
        // whether more undo steps remain and tells the listener redo is now possible.
        synchronized (history){
            if (historyIndex <= 0) {
                return false;
            }
            int chooseIndex= historyIndex -1;
            if (chooseIndex<history.size()){
                GameFreeHistoryInfo gameFreeHistoryInfo = history.get(chooseIndex);
                if (gameFreeHistoryInfo!=null){

                    undoAction(gameFreeHistoryInfo);
                    historyIndex = chooseIndex;
                }
            }
            if (listener!=null){
                listener.onRedoChange(true);
            }
            return historyIndex > 0;
        }

    }

    public boolean isEraserMode() {
        return eraserMode;
    }

    /**
     * 获取预设的背景色
     */
    public int[] getBgColorArray(){
        // Reads bg_colors.json from assets as an array of colour strings; returns null when it
        // parses to null.
        InputStream inputStream=Tools.getAssetsInputSteam("bg_colors.json");
        Gson gson=new Gson();
        String[] strColors=gson.fromJson(FileUtil.Reader.readTextByInputSteam(inputStream), String[].class);
        if (strColors!=null){
            int[] colors=new int[strColors.length];
            for (int i=0;i<strColors.length;i++){
                colors[i]=Color.parseColor(strColors[i]);
            }
            return colors;
        }
        return null;
    }

    @Override
    public void destroy() {
        // Clears the texture cache and recycles the background bitmap. A design with no circles is
        // removed entirely: its stored record, preview image and background image file. Nothing is
        // saved here.
        TextureLoader.clearCache();
        ImageUtil.recycled(bgBitmap);
        if (!hasCircles()){
            Paper.book("game_free_config").delete(config.code);
            FileUtil.delFileIfExists(config.imagePath);
            FileUtil.delFileIfExists(config.bgImagePath);
        }
    }

    public void setGameFreeViewListener(GameFreeViewListener listener) {
        this.listener = listener;
    }

    /**
     * Receives pan, zoom, tap and drag results from the canvas controller. draggedCircles collects
     * the circles a drag added or erased, so touch-up can push them as one history entry.
     */
    private class CanvasGestureHandler extends OnGestureCanvasListener {

        private List<GameFreeCircleInfo> draggedCircles = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onUpdateValue(float offsetX, float offsetY, float extraScale) {
            // The controller's offsets are divided by its scale to give the design-unit offsets
            // onDraw translates by, e.g. -200 at scale 2 becomes -100 units.
            GameFreeView.this.offsetX = offsetX / extraScale;
            GameFreeView.this.offsetY = offsetY / extraScale;
            GameFreeView.this.scale = extraScale;
            if (listener != null) {
                listener.onScale(scale, fitScale);
            }
            touchAnimView.setOffset(GameFreeView.this.offsetX, GameFreeView.this.offsetY, GameFreeView.this.scale);
            chooseView.setParameter(GameFreeView.this.scale, GameFreeView.this.offsetX, GameFreeView.this.offsetY);
            // When a selected error circle is scrolled fully out of view, the listener is told to
            // stop showing its error.
            GameFreeCircleInfo value = touchSelector.getValue();
            if (value != null && value.isError) {
                float px = (value.x + GameFreeView.this.offsetX) * GameFreeView.this.scale;
                float py = (value.y + GameFreeView.this.offsetY) * GameFreeView.this.scale;
                float pr = value.r * GameFreeView.this.scale;
                if (px + pr < 0 || py + pr < 0 || px - pr > viewWidth || py - pr > viewHeight) {
                    if (listener != null) {
                        listener.onCircleError(value, false);
                    }
                }
            }
            postInvalidate();
        }

        @Override
        public void onDown(float x, float y) {
            super.onDown(x, y);
            // Each touch-down starts a fresh drag record. A tap inside the box with no circle held
            // adds one at the finger when nothing is selected and no group is being edited,
            // otherwise it ends group editing; in eraser mode it erases the circle under the
            // finger.
            draggedCircles.clear();
            dragged = false;
            float designX = (int) (x / scale - offsetX);
            float designY = (int) (y / scale - offsetY);
            if (!eraserMode) {
                GameFreeCircleInfo value = touchSelector.getValue();
                if (value == null && !isPointOutOfBox(designX, designY)) {
                    if (!selectionActive) {
                        if (!groupEditing) {
                            // addCircleAt takes screen coordinates and converts them itself, while
                            // eraseCircleAt takes the design coordinates computed above.
                            addCircleAt(x, y);
                        } else {
                            finishGroupEdit();
                        }
                    } else if (groupEditing) {
                        finishGroupEdit();
                    }
                }
            } else {
                eraseCircleAt(designX, designY);
            }
        }

        /**
         * Long presses are handled by SingleTouchListener instead.
         */
        @Override
        public void onDownLong(float x, float y) {
        }

        @Override
        public void onDrag(float x, float y, float dx, float dy, float tdx, float tdy) {
            // Marks the gesture as a drag so per-circle history is skipped. Erasing removes
            // whatever is under each drag point; otherwise, with nothing selected, circles are
            // laid wherever they fit without overlap.
            dragged = true;
            if (eraserMode) {
                float designX = (int) (x / scale - offsetX);
                float designY = (int) (y / scale - offsetY);
                GameFreeCircleInfo circle = eraseCircleAt(designX, designY);
                if (circle != null) {
                    draggedCircles.add(circle);
                }
            } else if (!selectionActive) {
                GameFreeCircleInfo circle = placeCircle(x, y);
                if (circle != null) {
                    draggedCircles.add(circle);
                }
            }
        }

        @Override
        public void onTouchUp(int pointerCount) {
            // A drag that added or erased circles is recorded as one list entry, then the record
            // is cleared for the next gesture.
            super.onTouchUp(pointerCount);
            multiTouch = false;
            if (dragged && draggedCircles.size() > 0) {
                if (eraserMode) {
                    pushHistory(createRemoveListHistory(draggedCircles));
                } else {
                    pushHistory(createAddListHistory(draggedCircles));
                }
                draggedCircles.clear();
            }
            dragged = false;
        }
    }
}
