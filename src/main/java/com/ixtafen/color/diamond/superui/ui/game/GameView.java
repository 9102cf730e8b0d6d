/*
 * Renders a color-by-number picture of numbered circles in layers, letting the user pan, zoom and
 * tap circles to paint them in the chosen group's color and texture, with undo/redo and saved
 * progress. Touches go from onTouchEvent through GestureCanvasController to GestureListener, which
 * sets offsetX, offsetY and scale and calls onCircleTouched. Each change redraws the circle and
 * its overlapping neighbours into a full-size baseBitmap and a reduced zoomBitmap, which onDraw
 * composes. onLayout must come first: it sets the view size and runs restoreConfig, which builds
 * the bitmaps, before ready lets drawing and touch begin.
 */
package com.ixtafen.color.diamond.superui.ui.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.config.GameConfigDao;
import com.ixtafen.color.diamond.superui.config.ImageDao;
import com.ixtafen.color.diamond.superui.config.model.ImageConfig;
import com.ixtafen.color.diamond.superui.config.model.ImageObject;
import com.ixtafen.color.diamond.superui.listener.GameViewListener;
import com.ixtafen.color.diamond.superui.listener.OnGestureCanvasListener;
import com.ixtafen.color.diamond.superui.model.config.BaseCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.BaseConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.BaseLayerInfo;
import com.ixtafen.color.diamond.superui.model.config.game.CircleHistoryInfo;
import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game.LayerInfo;
import com.ixtafen.color.diamond.superui.model.config.res.GameResInfo;
import com.ixtafen.color.diamond.superui.model.ui.ColorInfo;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.ixtafen.color.diamond.superui.utils.GestureCanvasController;
import com.ixtafen.color.diamond.superui.utils.graphics.StringCache;
import com.ixtafen.color.diamond.superui.utils.graphics.TextureLoader;
import com.google.gson.Gson;
import com.tjbaobao.framework.ui.base.BaseUI;
import com.tjbaobao.framework.utils.ConstantUtil;
import com.tjbaobao.framework.utils.Equation;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.LogUtil;
import com.tjbaobao.framework.utils.OKHttpUtil;
import com.tjbaobao.framework.utils.RxJavaUtil;
import com.tjbaobao.framework.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import io.paperdb.Paper;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 游戏画板
 */

public class GameView extends BaseUI {
    //控制手势的控制器
    private GestureCanvasController canvasController;

    //监听
    private GameViewListener listener;
    //===========================基础变量==========================//

    //是否可以绘制
    private boolean ready;
    /**
     * When true, touch input, group choice, tinting, history recording and undo/redo all return
     * early without changing anything.
     */
    private boolean locked;
    /**
     * Set by restoreConfig when no config can be read; it blocks touch input, group and history
     * operations and every save that goes through saveConfig.
     */
    private boolean hasError;
    //当前的纹理id
    private int textureId = (Integer) GameConfigUtil.GAME_CONFIG_TEXTURE_ID.getValue();
    //实际的缩放尺寸
    private float scale;
    //最小缩放尺寸
    private float minScale;
    //缩略图与原图的比例
    private float zoomRatio;
    //实际的x偏移量
    private float offsetX;
    //实际的y偏移量
    private float offsetY;
    //原图尺寸
    private int bitmapWidth;
    /**
     * Box size in whole units, truncated from the config's box size in computeScale; baseBitmap
     * has exactly this size and srcRect is clamped to it.
     */
    private int bitmapHeight;
    //画布颜色
    private int bgColor = Color.TRANSPARENT;
    //当前选择的颜色
    private int chooseColor;
    //当前对话框选择的颜色
    private int chooseGroup = 0, lastChooseGroup = 0;
    //====================绘制工具==============================//
    private Paint strokePaint, textPaint, fillPaint;
    //绘制过滤
    private PaintFlagsDrawFilter drawFilter;
    //Clear模式
    private PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    //所有的缓存
    private Map<Integer, Integer> groupBgTypes;
    /**
     * Per-digit glyph bitmaps keyed by "<textSize>_<digit>", e.g. "101_7"; textSize is 0.8 of 127
     * or 255, so each digit has at most two cached sizes.
     */
    private Map<String, Bitmap> numberBitmapCache;
    /**
     * Disc bitmaps keyed by "f_" (chosen group, grey) or "s_" (other groups, white) plus 127 or
     * 255, so at most four entries ever exist.
     */
    private Map<String, Bitmap> circleBitmapCache;

    //===============================教程模式=============================//
    //是否是教程模式
    private boolean tutorialMode = false;
    /**
     * Controller minimum scale saved by setTutorialScaleAndCenter and put back by
     * restoreTutorialScale.
     */
    private float tutorialScale = 1;
    //禁止上色
    private boolean cantTinting = false;
    //只允许移动，不允许上色
    private boolean onlyMoveTinting = false;
    //工具的高
    private float toolsHeight;
    //当前的游戏配置信息
    private GameConfigInfo config;
    //是否载入完成
    private boolean laidOut = false;
    //===============图片缓存===================//
    //用来存储单纯只有涂色的图片
    private Bitmap baseBitmap;
    /**
     * Canvas over baseBitmap, which holds every shown circle at one pixel per box unit;
     * getLayerCanvas returns it for every layer, so all per-circle redraws land here before
     * invalidate.
     */
    private Canvas baseCanvas;
    //===============缩放==================//
    private Bitmap zoomBitmap;
    /**
     * Canvas over zoomBitmap, a reduced copy drawn at zoomRatio that onDraw fades in near the
     * minimum scale.
     */
    private Canvas zoomCanvas;
    //===============================显示相关=============================//
    //UI显示的区域
    private RectF viewRect;
    //实际的偏移位置
    private RectF dstRect;
    /**
     * Visible part of baseBitmap in bitmap pixels, stored as left, top, right, bottom; rebuilt
     * every frame by updateSrcRect.
     */
    private Rect srcRect;
    /**
     * The same visible part in zoomBitmap pixels, rebuilt every frame by updateZoomSrcRect.
     */
    private Rect zoomSrcRect;
    //===================涂色模式==================//
    private boolean tinting = false;
    /**
     * True: a texture change reaches all correctly painted circles of the group through tintGroup;
     * false: only the touched circle changes. Starts from the stored game setting and is replaced
     * by setTintingType.
     */
    private boolean tintingType = (Boolean) GameConfigUtil.GAME_CONFIG_IS_TINTING.value();
    /**
     * Id, layer and group of the circle picked by a press on an already painted circle, -1 when
     * nothing is picked; drawAllCircles and drawGroupHighlight read them while tinting is true.
     */
    private int tintingId = -1;
    private int tintingLayer = -1;
    private int tintingGroup = -1;

    /**
     * Circle picked in single-circle mode; reapplyTinting changes only this circle, and
     * setTinting(false) clears it.
     */
    private CircleInfo lastCircle = null;

    //缩放动画需要的变量
    private int overlayColor = Color.parseColor("#88FFFFFF");
    /**
     * Shared paint: onDraw uses its alpha for the zoom overlay, and the clip helpers switch its
     * xfermode to clearXfermode and set it back to null afterwards.
     */
    private Paint tempPaint = new Paint();
    private Rect tempSrcRect = null;
    private RectF tempDstRect = null;

    //============================常量====================================//
    //choose对话框选定的颜色
    private static final int GROUP_COLOR = Color.parseColor("#bbbbbb");
    private Matrix tempMatrix = null;

    //用于局部绘制的bitmap的临时数据
    private Rect srcRectBuf = new Rect();
    /**
     * Reused by drawCircleWithBg so drawing a circle allocates no rectangles.
     */
    private RectF dstRectBuf = new RectF();

    //======================================================================================//
    //历史记录
    private List<CircleHistoryInfo> historyList;
    //当前历史位置
    private int historyIndex;
    //是否由按下触发(拖动时为false)
    private boolean touching = false;
    /**
     * Layer-and-id key of the last circle handled in the current gesture, so a drag that stays
     * over one circle changes it once; reset to -1 on each press and on touch up.
     */
    private int lastTouchKey = -1;
    /**
     * Fixed by the first circle a gesture hits (see updateErrorMode): 1 paints, 2 erases wrongly
     * colored circles, -1 means not decided yet.
     */
    private int errorMode = -1;
    /**
     * Group and time of the last pick or texture change, used to ignore a repeat press on the same
     * group within 450 ms.
     */
    private int lastTouchGroup = -1;
    private long lastTouchTime = 0;
    //文件管理
    private boolean saveFlag = false;
    /**
     * Path of the encrypted layout file read by loadConfig; set together with configKey and
     * configId through setConfigInfo.
     */
    private String configPath;
    //当前的配置的key
    private String configKey;
    //配置的id
    private String configId;
    //保存
    private long lastSaveTime = 0;
    private boolean reserved = false;

    //touch
    private TouchAnimView touchAnimView;
    /**
     * Overlay views kept in step with pan and zoom through GestureListener.onUpdateValue; either
     * may be null and every use checks for it.
     */
    private GameAnimView gameAnimView;

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the gesture controller, empty caches and paints; the bitmaps are built later by
     * computeScale once the view and box sizes are known.
     */
    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        initData();
        initPaints();
        toolsHeight = context.getResources().getDimension(R.dimen.game_tools_height);
    }

    /**
     * Resets state to not ready and unlocked with empty history, where historyIndex -1 means
     * nothing to undo, and routes controller callbacks to GestureListener.
     */
    @SuppressLint("UseSparseArrays")
    public void initData() {
        //手势管理
        canvasController = new GestureCanvasController(context);
        canvasController.setCanvasListener(new GestureListener());
        canvasController.setKeepLongPress(true);

        //绘制过滤
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        //历史记录
        historyList = new ArrayList<>();

        //变量
        ready = false;
        locked = false;
        historyIndex = -1;

        //显示
        viewRect = new RectF();
        dstRect = new RectF();
        srcRect = new Rect();
        zoomSrcRect = new Rect();

        //缓存
        groupBgTypes = new HashMap<>();
        numberBitmapCache = new HashMap<>();
        circleBitmapCache = new HashMap<>();
    }

    public void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(GameResourceUtil.regularTypeface);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.5f);
        strokePaint.setColor(Color.BLACK);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Fits a box of boxWidth by boxHeight units into the view and builds both bitmaps. minScale is
     * the largest scale at which the whole box fits in the width and in the height left between
     * the two tool bars; scale starts at the larger of minScale and the scale filling the full
     * view height. Example: a 1080×1920 view, 200 px tools and a 1944×1944 box give minScale
     * min(0.556, 0.782) = 0.556 and scale max(0.556, 0.988) = 0.988.
     */
    private void computeScale(float boxWidth, float boxHeight) {
        //可视界面的区域
        minScale = viewWidth / boxWidth;
        minScale = Math.min(minScale, (viewHeight - 2 * toolsHeight) / boxHeight);
        //最终适应的缩放
        scale = minScale;
        scale = Math.max(scale, viewHeight / boxHeight);
        //画布单位尺寸
        canvasController.setExtraY(toolsHeight);
        viewRect.set(0, toolsHeight, viewWidth, viewHeight);
        //缩放范围
        float s = 16 * 1.0f;
        // The maximum scale works out to 300 / 16 = 18.75 whatever minScale is, because s = 300 /
        // (16 · minScale) is multiplied by minScale again.
        int maxPixel = 200 + 100;
        s = maxPixel * 1.0f / (s * minScale);
        canvasController.setMaxScale(s * minScale);
        //位移范围
        offsetX = (0.5f * (viewWidth - scale * boxWidth)) / scale;
        // Offsets are in box units and centre the box: with the numbers above, offsetX = 0.5 ·
        // (1080 − 0.988 · 1944) / 0.988 ≈ −425, so the box starts left of the screen edge.
        offsetY = (0.5f * (viewHeight - scale * boxHeight)) / scale;
        //图片基准尺寸
        bitmapWidth = (int) boxWidth;
        bitmapHeight = (int) boxHeight;

        // Created anew on each call at one pixel per box unit; buildColorGroups then paints it in
        // full.
        baseBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        baseCanvas = new Canvas(baseBitmap);
        baseCanvas.setDrawFilter(drawFilter);

        // The controller gets the box rectangle and the area between the tool bars, and may move
        // the canvas within the whole view.
        canvasController.initRects(new RectF(0, 0, boxWidth, boxHeight), new RectF(0, toolsHeight, viewWidth, viewHeight - toolsHeight));
        canvasController.setLimitRect(new RectF(0, 0, viewWidth, viewHeight));

        // zoomBitmap is at most 1080 px wide, with the box's proportions. zoomRatio maps box units
        // onto it, e.g. 720 / 1944 ≈ 0.37.
        int zoomSize = Math.min(1080, viewWidth);
        zoomBitmap = Bitmap.createBitmap(zoomSize, Math.round(zoomSize * boxHeight / boxWidth), Bitmap.Config.ARGB_8888);
        zoomCanvas = new Canvas(zoomBitmap);
        zoomRatio = 1.0f * zoomBitmap.getWidth() / bitmapWidth;
    }

    /**
     * 读取配置文件
     */
    private GameConfigInfo loadConfig(String configPath) {
        // Reads and decrypts the layout at configPath, parses it as GameResInfo and rescales every
        // circle so the box suits the view size; returns null when decrypting, refetching or
        // parsing fails, reporting the cause. viewWidth and viewHeight must already be set, since
        // they bound the box size.
        try {
            File file = new File(configPath);
            //读取文件
            String json = decryptConfig(FileUtil.Reader.readFileToBytes(0, (int) file.length(), configPath));
            // A file that does not decrypt is deleted and fetched once more. It is downloaded when
            // the record's image is on the web, otherwise copied from assets game_res/<name>.
            if (json == null) {
                //解密失败，重新获取数据文件
                ImageObject object = ImageDao.findByCode(configId);
                if (object != null) {
                    FileUtil.delFileIfExists(configPath);
                    if (object.imagePath.contains("http")) {
                        boolean isSuccess = OKHttpUtil.download(GameResourceUtil.getResUrl(object.name), configPath);
                        MobclickAgent.reportError(context, "重新下载数据文件，状态:" + isSuccess + "," + file.getName());
                        Tools.printLog("重新下载数据文件，下载状态:" + isSuccess);
                    } else {
                        InputStream is = Tools.getAssetsInputSteam("game_res/" + object.name);
                        if (is != null) {
                            boolean isSuccess = FileUtil.copyFile(is, configPath);
                            MobclickAgent.reportError(context, "重新加载数据文件，状态:" + isSuccess + "," + file.getName());
                            Tools.printLog("重新加载数据文件，状态:" + isSuccess);
                            is.close();
                        }
                    }
                    // The second read goes through the same File object, whose length is taken
                    // again from the newly written file.
                    if (FileUtil.exists(configPath)) {
                        json = decryptConfig(FileUtil.Reader.readFileToBytes(0, (int) file.length(), configPath));
                    }
                }
            }
            if (json != null) {
                //获取规则信息
                GameResInfo info = new Gson().fromJson(json, GameResInfo.class);
                GameConfigInfo gameConfigInfo = new GameConfigInfo();
                //数据赋值
                gameConfigInfo.code = configKey;
                gameConfigInfo.bgType = 0;
                gameConfigInfo.bgColor = "#FFFFFF";
                gameConfigInfo.bgColorArray = StringCache.getValue();
                // The box is sized against a screen of at most 1080×1920, so larger screens get
                // the same box as a 1080×1920 one.
                float limitWidth = viewWidth > 1080 ? 1080 : viewWidth;
                float limitHeight = viewHeight > 1920 ? 1920 : viewHeight;

                //计算归一化的缩放的值
                float scale1 = (limitWidth * 1.8f) / info.width;
                float scale2 = (limitHeight * 1.8f) / info.height;
                // The smaller factor keeps the box within 1.8 times the capped screen in both
                // axes. Example: a 1000×1000 layout on a 1080×1920 view gives min(1.944, 3.456) =
                // 1.944, so the box is 1944×1944.
                float finalScale = Math.min(scale1, scale2);
                gameConfigInfo.boxWidth = info.width * finalScale;
                gameConfigInfo.boxHeight = info.height * finalScale;
                // A zero size is only reported here; restoreConfig treats a saved config with a
                // zero box as unusable and rebuilds it on the next load.
                if (gameConfigInfo.boxWidth == 0 || gameConfigInfo.boxHeight == 0) {
                    MobclickAgent.reportError(context,
                            "宽高为0：boxWidth=" + gameConfigInfo.boxWidth +
                                    ",boxHeight=" + gameConfigInfo.boxHeight +
                                    ",width=" + info.width +
                                    ",height=" + info.height +
                                    ",viewWidth=" + viewWidth +
                                    ",viewHeight=" + viewHeight
                    );
                }
                //生成信息
                gameConfigInfo.valuesTo(info.values());
                // Positions and radii get the same factor, so every later calculation in this view
                // is in box units.
                for (LayerInfo layer : gameConfigInfo.values()) {
                    for (CircleInfo circle : layer.values()) {
                        circle.r = circle.r * finalScale;
                        circle.x = circle.x * finalScale;
                        circle.y = circle.y * finalScale;
                    }
                }
                return gameConfigInfo;
            } else {
                MobclickAgent.reportError(context, "解密配置失败,解密后的字符串为空:" + file.getName());
                LogUtil.i("解密配置失败,解密后的字符串为空");
            }
        } catch (Exception e) {
            MobclickAgent.reportError(context, "生成配置失败:" + LogUtil.getStackTrace(e));
            LogUtil.getStackTrace(e);
        }
        return null;
    }

    //解密配置文件
    private String decryptConfig(byte[] bytes) {
        // Returns the decrypted bytes as UTF-8 text, or null when bytes is null or one of the
        // listed crypto or encoding exceptions is thrown; other exceptions reach the catch in
        // loadConfig.
        if (bytes == null) {
            return null;
        }
        // The key passed below is GameResourceUtil.sharedKey encoded as UTF-8.
        me.limeice.common.function.algorithm.a.a cipher = new me.limeice.common.function.algorithm.a.a(50);
        try {
            byte[] newBytes = cipher.b(bytes, GameResourceUtil.sharedKey.getBytes("UTF-8"));
            return new String(newBytes, Charset.forName("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:UnsupportedEncodingException," + e.getMessage());
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:NoSuchPaddingException," + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:InvalidAlgorithmParameterException," + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:NoSuchAlgorithmException," + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:IllegalBlockSizeException," + e.getMessage());
        } catch (BadPaddingException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:BadPaddingException," + e.getMessage());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, "解密配置失败:InvalidKeyException," + e.getMessage());
        }
        return null;
    }

    /**
     * 生成Colors、Layers的缓存数据
     */
    private void buildColorGroups() {
        // Builds one ColorInfo per group in order of first appearance, noting each layer the group
        // occurs in and its finished flag per layer, then sorts them by group id. groupList and
        // colorList stay index-aligned, which is what lets indexOf(group) find the matching
        // ColorInfo. After setting the selection it reports each layer's progress, paints
        // baseBitmap and zoomBitmap, and hands the list to onLoadFinish.
        List<Integer> groupList = new ArrayList<>();
        List<ColorInfo> colorList = new ArrayList<>();
        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                int color = circle.getColor();
                int group = circle.groupId;
                //生成背景信息
                if (circle.bgType != -1 && circle.isTinting && !circle.isError) {
                    // Only correctly painted circles with a texture seed the per-group texture map
                    // that getGroupBgType reads; a later circle of the same group overwrites an
                    // earlier one.
                    groupBgTypes.put(circle.groupId, circle.bgType);
                }
                if (!groupList.contains(group)) {
                    groupList.add(group);
                    ColorInfo colorInfo = new ColorInfo(color, group);
                    colorInfo.isFinish = getGroupFinishFlags(group);
                    colorInfo.layerPosition.add(circle.layerPosition);
                    colorList.add(colorInfo);
                } else {
                    int pos = groupList.indexOf(group);
                    if (pos >= 0 && pos < colorList.size()) {
                        ColorInfo colorInfo = colorList.get(pos);
                        if (!colorInfo.layerPosition.contains(circle.layerPosition)) {
                            colorInfo.layerPosition.add(circle.layerPosition);
                        }
                    }
                }
            }
        }
        //颜色排序
        Collections.sort(colorList, (o1, o2) -> {
            int group1 = o1.group;
            int group2 = o2.group;
            return Integer.compare(group1, group2);
        });
        //选择合理的默认颜色
        chooseGroup = config.chooseGroup;
        if (chooseGroup >= 0 && chooseGroup < colorList.size()) {
            //合理
            chooseColor = colorList.get(chooseGroup).color;
            colorList.get(chooseGroup).isSelect = true;
        } else {
            //不合理
            config.chooseGroup = 0;
            chooseGroup = 0;
            chooseColor = colorList.get(chooseGroup).color;
            colorList.get(chooseGroup).isSelect = true;
        }
        lastChooseGroup = chooseGroup;
        if (listener != null) {
            for (LayerInfo layer : config.values()) {
                listener.onProgress(layer.id, getLayerProgress(layer.id), layer.isShow);
            }
        }
        // The full repaint needs computeScale to have created baseCanvas and zoomCanvas first.
        drawLayerBitmap(baseCanvas);
        drawScaled(zoomCanvas, zoomRatio);
        if (listener != null) {
            listener.onLoadFinish(colorList);
        }
    }

    /**
     * 恢复配置信息
     */
    public void restoreConfig() {
        //判断是否有读取保存的数组
        try {
            // A config saved under configKey in Paper's "config" book takes priority over the
            // layout file; a read failure is reported and leaves config unchanged.
            if (Paper.book("config").contains(configKey)) {
                config = Paper.book("config").read(configKey);
            }
        } catch (Exception e) {
            MobclickAgent.reportError(context, "读取配置失败" + e.getMessage());
        }

        //如果读取的是空的，就尝试重新加载一遍config
        if (config == null || config.values() == null || config.boxWidth == 0 || config.boxHeight == 0) {
            //重置纹理
            textureId = 1;
            // A config that is absent, has no circles or has a zero box is rebuilt from the file,
            // with the texture reset to 1 both here and in the stored setting.
            GameConfigUtil.GAME_CONFIG_TEXTURE_ID.setValue(textureId);
            config = loadConfig(configPath);
        }

        // The texture stored with the config becomes both the current and the global texture.
        if (config != null) {
            textureId = config.textureId;
            GameConfigUtil.GAME_CONFIG_TEXTURE_ID.setValue(textureId);
            // Without a view size no bitmaps or groups can be built; onLayout calls this only
            // after setting both sizes. The immediate save writes nothing while no circle is
            // painted, as saveProgress returns early.
            if (viewWidth != 0 && viewHeight != 0) {
                computeScale(config.boxWidth, config.boxHeight);
                //保存配置
                saveConfig(true);
                //分组
                buildColorGroups();
            }
        } else {
            hasError = true;
            MobclickAgent.reportError(context, "配置为空,gameConfigInfo==null");
        }
    }

    /**
     * 设置配置文件信息
     */
    public void setConfigInfo(String configKey, String configPath, String configId) {
        // Needed before the first layout, because onLayout starts restoreConfig with these values.
        this.configKey = configKey;
        this.configPath = configPath;
        this.configId = configId;
    }

    /**
     * 绘制画板
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until loading has finished. Above minimum scale the picture comes from
        // baseBitmap up to scale 1.8, and above 1.8 every visible circle is drawn directly on the
        // scaled canvas; the reduced zoomBitmap is then layered on top with a fading alpha, and in
        // tinting mode the selection highlight comes last.
        if (ready && dstRect != null && config != null) {
            canvas.clipRect(viewRect);
            canvas.setDrawFilter(drawFilter);
            updateZoomSrcRect();
            //绘制裁剪区域
            updateSrcRect();
            //绘制目标区域
            updateDstRect();

            // At exactly minScale only the zoomBitmap is drawn.
            if (scale > minScale) {
                if (scale > 1.8f) {
                    if (tinting) {
                        //统一遮罩
                        canvas.save();
                    }
                    canvas.scale(scale, scale);
                    canvas.translate(offsetX, offsetY);
                    drawAllCircles(canvas);
                    if (tinting) {
                        canvas.restore();
                    }
                } else {
                    if (ImageUtil.isOk(baseBitmap)) {
                        canvas.drawBitmap(baseBitmap, srcRect, dstRect, null);
                    }
                }
            }

            //重绘缩放
            if (ImageUtil.isOk(zoomBitmap)) {
                // Alpha is 255 at minScale, falls linearly and reaches 0 at minScale + 0.3, e.g.
                // 127 at minScale + 0.15; at 0 the zoom copy is skipped. GestureListener.onDown
                // uses the same 0.3 margin.
                int alpha = (int) ((1 - (scale - minScale) / 0.3f) * 255);
                if (alpha > 255) {
                    alpha = 255;
                } else if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 0) {
                    tempPaint.setAlpha(alpha);
                    canvas.drawBitmap(zoomBitmap, zoomSrcRect, dstRect, tempPaint);
                    tempPaint.setAlpha(255);
                }
            }

            // The highlight pass works in box units inside its own save and restore, leaving the
            // canvas as it was.
            if (tinting) {
                canvas.save();
                canvas.scale(scale, scale);
                canvas.translate(offsetX, offsetY);
                drawGroupHighlight(canvas);
                canvas.restore();
            }
        }
    }


    /**
     * 更新裁剪区域
     */
    private void updateSrcRect() {
        // Converts the view size to box units and intersects it with the bitmap, storing right and
        // bottom, not width and height. Example: offsetX −100, scale 2 and a 1080 px wide view
        // give width 540, left 100 and right 540 + 100 = 640, i.e. 540 box units that
        // updateDstRect stretches to 1080 px.
        int x = (int) offsetX;
        int y = (int) offsetY;
        int width = (int) (viewWidth / scale);
        int height = (int) (viewHeight / scale);
        int w = width - x;
        int h = height - y;

        // A negative offset means the box starts left of or above the screen, so that many units
        // are cut from the source; a positive offset keeps the source edge at 0.
        x = x < 0 ? -x : 0;
        y = y < 0 ? -y : 0;
        if (w < 0) {
            w = 0;
        } else if (w > bitmapWidth) {
            w = bitmapWidth;
        }
        if (h < 0) {
            h = 0;
        } else if (h > bitmapHeight) {
            h = bitmapHeight;
        }

        srcRect.set(x, y, w, h);
    }

    private void updateZoomSrcRect() {
        if (ImageUtil.isOk(zoomBitmap)) {
            float zRatio = 1.0f * zoomBitmap.getWidth() / bitmapWidth;
            int x = (int) (zRatio * offsetX);
            int y = (int) (zRatio * offsetY);
            // Same calculation as updateSrcRect multiplied by the zoom ratio, rounded to the
            // nearest pixel and clamped to zoomBitmap's size.
            int width = (int) ((viewWidth / scale) * zRatio + 0.5f);
            int height = (int) ((viewHeight / scale) * zRatio + 0.5f);
            int w = width - x;
            int h = height - y;

            x = x < 0 ? -x : 0;
            y = y < 0 ? -y : 0;
            if (w < 0) {
                w = 0;
            } else if (w > zoomBitmap.getWidth()) {
                w = zoomBitmap.getWidth();
            }
            if (h < 0) {
                h = 0;
            } else if (h > zoomBitmap.getHeight()) {
                h = zoomBitmap.getHeight();
            }

            zoomSrcRect.set(x, y, w, h);
        }
    }

    /**
     * 更新目标绘制区域
     */
    private void updateDstRect() {
        // Gives the screen rectangle that srcRect maps to: the box's screen position clipped to 0
        // at the top left and to the view size at the bottom right. Example: offsetX −100, scale 2
        // and a 1944 unit box give x = −200, so left 0 and right min(−200 + 3888, 1080) = 1080.
        float x = offsetX * scale;
        float y = offsetY * scale;

        float tempX = offsetX < 0 ? 0 : x;
        float tempY = offsetY < 0 ? 0 : y;
        float tempW = bitmapWidth * scale;
        float tempH = bitmapHeight * scale;
        float tempRight = x + tempW;
        float tempBottom = y + tempH;

        tempRight = tempRight > viewWidth ? viewWidth : tempRight;
        tempBottom = tempBottom > viewHeight ? viewHeight : tempBottom;

        dstRect.set(tempX, tempY, tempRight, tempBottom);
    }

    /**
     * Washes the whole view with translucent white and draws over it the correctly painted circles
     * of tintingGroup, or only the picked circle when tintingType is false, so the selection
     * stands out. The caller has already scaled and translated the canvas, while the culling below
     * works in screen coordinates.
     */
    private void drawGroupHighlight(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.drawColor(overlayColor);
        for (int i = 0; i < config.values().size(); i++) {
            if (config.isShow(i)) {
                List<CircleInfo> circles = config.getLayerCircleList(i);
                for (CircleInfo circle : circles) {
                    if (circle.isTinting && !circle.isError) {
                        if (circle.groupId == tintingGroup) {
                            if (!tintingType) {
                                //只填充某一个颜色
                                if (!((circle.id == tintingId) && (circle.layerPosition == tintingLayer))) {
                                    continue;
                                }
                            }
                            //裁剪
                            float x = (circle.x + offsetX) * scale;
                            float y = (circle.y + offsetY) * scale;
                            float radioW = circle.r * scale;
                            float radioH = circle.r * scale;
                            // Circles whose bounding square lies fully outside the view are
                            // skipped; merely touching the edge also counts as outside here.
                            if (x + radioW <= 0 ||
                                    x - radioW >= viewWidth ||
                                    y + radioH <= 0 ||
                                    y - radioH >= viewHeight) {
                                continue;
                            }
                            drawCircleFilled(canvas, circle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Static renderer for a config thumbnail at the given scale, using no field of the view. Shown
     * circles get a texture of 100, 300 or 500 px chosen from their drawn diameter and stretched
     * to radius r · 1.1052631 · scale; hidden ones are plain discs in their grey color at that
     * same radius.
     */
    public static void drawConfigPreview(Canvas canvas, BaseConfigInfo configInfo, float scale) {
        if (canvas == null) {
            return;
        }
        canvas.setDrawFilter(GameResourceUtil.drawFilter);
        canvas.drawColor(configInfo.bgColor);
        RectF dstRect = new RectF();
        Rect srcRect = new Rect();
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(1.5F);
        fillPaint.setColor(0xFFFFFFFF);

        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.5F);
        strokePaint.setColor(0xFF000000);

        for (BaseLayerInfo layer : configInfo.values()) {
            for (BaseCircleInfo circle : layer.values()) {
                float x = circle.x * scale;
                float y = circle.y * scale;
                float radioSize = circle.r * 1.1052631F * scale;
                if (circle.isShow) {
                    float size = radioSize * 2;
                    float newSize;
                    // Example: a drawn radius of 60 px gives a 120 px diameter and picks the 300
                    // px texture.
                    if (size < 100) {
                        newSize = 100;
                    } else if (size < 300) {
                        newSize = 300;
                    } else {
                        newSize = 500;
                    }
                    Bitmap bitmap = TextureLoader.createTexture(circle.textureId, circle.color, newSize, newSize);
                    if (ImageUtil.isOk(bitmap)) {
                        dstRect.set(x - radioSize, y - radioSize, x + radioSize, y + radioSize);
                        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
                    }
                } else {
                    fillPaint.setColor(circle.colorGray);
                    canvas.drawCircle(x, y, radioSize, fillPaint);
                }
            }
        }
    }

    /**
     * 获取(缓存的)圆形底图
     */
    private Bitmap getCircleBitmap(CircleInfo circle) {
        // Returns the shared disc bitmap for the circle's size class and selection state, creating
        // it when missing or when the cached one is no longer usable. One bitmap serves every
        // circle with the same key and is stretched per circle.
        int size = getNumberTextSize(circle);
        final String key = (circle.groupId == chooseGroup ? "f_" : "s_") + size;
        if (circleBitmapCache.containsKey(key)) {
            Bitmap bitmap = circleBitmapCache.get(key);
            if (ImageUtil.isOk(bitmap)) {
                return bitmap;
            } else {
                bitmap = createCircleBitmap(size, circle);
                circleBitmapCache.put(key, bitmap);
                return bitmap;
            }
        } else {
            Bitmap bitmap = createCircleBitmap(size, circle);
            circleBitmapCache.put(key, bitmap);
            return bitmap;
        }
    }

    /**
     * 生成圆形Bitmap
     *
     * @param size   大小
     * @param circle CircleInfo
     * @return circleBitmap
     */
    private Bitmap createCircleBitmap(int size, CircleInfo circle) {
        // Draws one disc filling a size×size bitmap; fillPaint's color is changed here, so other
        // users of fillPaint set their color again before filling.
        float r = size / 2.0F;
        float x = 0 + r;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bitmap);
        if (circle.groupId == chooseGroup) {
            fillPaint.setColor(GROUP_COLOR);
        } else {
            fillPaint.setColor(Color.WHITE);
        }
        tempCanvas.drawCircle(x, x, r, fillPaint);
        return bitmap;
    }

    /**
     * 仅绘制圈，不绘制任何背景信息
     */
    private void drawCircleBody(Canvas canvas, CircleInfo circle, boolean isPreview, float scale) {
        // Draws an unpainted circle: its disc fill (the cached bitmap, or plain white for
        // previews), a black outline at r − 0.75 so the 1.5 wide stroke stays inside r, and the
        // group number unless previewing. drawCircleNumber works in box units.
        if (canvas == null) {
            return;
        }
        //裁剪
        float x = circle.x * scale;
        float y = circle.y * scale;
        float r = circle.r * scale;

        if (tempSrcRect == null) {
            tempSrcRect = new Rect();
        }
        //绘制区域
        if (tempDstRect == null) {
            tempDstRect = new RectF();
        }
        if (!isPreview) {
            Bitmap bitmap = getCircleBitmap(circle);
            tempSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            tempDstRect.set(x - r, y - r, x + r, y + r);
            if (ImageUtil.isOk(bitmap)) {
                canvas.drawBitmap(bitmap, tempSrcRect, tempDstRect, null);
            }
        } else {
            fillPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, r - 0.75f, fillPaint);
        }

        canvas.drawCircle(x, y, r - 0.75f, strokePaint);
        if (!isPreview) {
            drawCircleNumber(canvas, circle);
        }
    }

    /**
     * Draws the 1-based group number (groupId 0 shows 1) from per-digit cached glyphs. One digit
     * fills a square of side 0.8 r centred on the circle; for two digits the squares shift 0.16 r
     * toward each other, e.g. with r = 50 the first spans x − 32 to x + 8 and the second x − 8 to
     * x + 32.
     */
    private void drawCircleNumber(Canvas canvas, CircleInfo circle) {
        if (canvas == null) {
            return;
        }
        float x = circle.x;
        float y = circle.y;
        float r = circle.r;

        if (tempSrcRect == null) {
            tempSrcRect = new Rect();
        }
        if (tempDstRect == null) {
            tempDstRect = new RectF();
        }
        int textSize = (int) (getNumberTextSize(circle) * 0.8f);
        int strLen = ("" + (circle.groupId + 1)).length();
        float textR = r * 0.8f;
        float left = x - textR;
        //单个数字的绘制尺寸
        float textBoxSize = textR * 2 / 2.0f;
        for (int i = 0; i < strLen; i++) {
            String textPrefix = "" + (circle.groupId + 1);
            String textChar = textPrefix.substring(i, i + 1);
            String strKey = textSize + "_" + textChar;
            Bitmap bitmap;
            if (numberBitmapCache.containsKey(strKey) && ImageUtil.isOk(numberBitmapCache.get(strKey))) {
                bitmap = numberBitmapCache.get(strKey);
            } else {
                textPaint.setColor(Color.BLACK);
                textPaint.setTextSize(textSize);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                bitmap = Bitmap.createBitmap(textSize, textSize, Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmap);
                bitmapCanvas.setDrawFilter(drawFilter);

                // baseline = h/2 − (top + bottom)/2 puts the midpoint between the font's top and
                // bottom at the bitmap's centre, so the digit is vertically centred.
                float baseline = bitmap.getHeight() / 2f - fontMetrics.top / 2 - fontMetrics.bottom / 2;
                bitmapCanvas.drawText(textChar, bitmap.getWidth() / 2f, baseline, textPaint);

                numberBitmapCache.put(strKey, bitmap);
            }
            if (ImageUtil.isOk(bitmap)) {
                //裁剪区域
                tempSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                if (strLen == 1) {
                    float half = textBoxSize / 2.0f;
                    tempDstRect.set(x - half, y - half, x + half, y + half);
                } else {
                    float addX = 0.2f * textBoxSize;
                    float half = textBoxSize / 2.0f;
                    if (i == 0) {
                        tempDstRect.set(left + addX, y - half, left + textBoxSize + addX, y + half);
                    } else {
                        tempDstRect.set(x - addX, y - half, x + textBoxSize - addX, y + half);
                    }
                }
                canvas.drawBitmap(bitmap, tempSrcRect, tempDstRect, null);
            }
        }
    }

    /**
     * 实际绘制圈
     *
     * @param canvas
     * @param circle
     */
    private void drawCircleFilled(Canvas canvas, CircleInfo circle) {
        // Draws a correctly painted circle at box scale, letting drawCircleWithBg pick the texture
        // size from the current view scale.
        if (canvas == null) {
            return;
        }
        drawCircleWithBg(canvas, circle, false, 1);
    }

    /**
     * 实际绘制圈
     *
     * @param canvas
     * @param circle
     */
    private void drawCircleSimple(Canvas canvas, CircleInfo circle, boolean isPreview) {
        // Its isPreview argument reaches drawCircleItem as clear, while drawCircleItem's own
        // isPreview is always false here, so an unpainted circle always gets its fill bitmap,
        // outline and number.
        if (canvas == null) {
            return;
        }
        drawCircleItem(canvas, circle, false, isPreview, 1);
    }

    /**
     * 绘制带纹理的圆
     *
     * @param canvas
     * @param circle
     */
    private void drawCircleWithBg(Canvas canvas, CircleInfo circle, boolean clear, float scale) {
        // Draws the circle's texture in its color, stretched to radius r · 1.1052631 so it reaches
        // past the outline radius r. The scale argument positions the circle, while texture size
        // follows the on-screen diameter r · this.scale · 2 · scale. Example: r = 30, view scale 5
        // and argument 1 give 300 px, so the 316 px texture; clear forces 316 whatever the size.
        if (canvas == null) {
            return;
        }

        float x = circle.x * scale;
        float y = circle.y * scale;
        float r = circle.r * 1.1052631f * scale;

        float size = circle.r * this.scale * 2 * scale;
        float texSize;
        if (size < 284) {
            //使用小图像
            texSize = 142;
        } else if (size < 600) {
            //使用中等图像
            texSize = 316;
        } else {
            //使用大图像
            texSize = 500;
        }
        if (clear) {
            //使用中等图像
            texSize = 316;
        }

        Bitmap circleBitmap = TextureLoader.createTexture(circle.bgType, circle.color, texSize, texSize);
        if (ImageUtil.isOk(circleBitmap)) {
            dstRectBuf.set(x - r, y - r, x + r, y + r);
            srcRectBuf.set(0, 0, circleBitmap.getWidth(), circleBitmap.getHeight());
            canvas.drawBitmap(circleBitmap, srcRectBuf, dstRectBuf, null);
        }
    }

    /**
     * Used for reduced and preview renders: painted circles get their texture, all others only a
     * grey disc with no outline or number.
     */
    private void drawCircleAtScale(Canvas tempCanvas, CircleInfo circle, float scale) {
        if (tempCanvas == null) {
            return;
        }
        fillPaint.setXfermode(null);
        if (circle.isTinting && !circle.isError) {
            drawCircleWithBg(tempCanvas, circle, false, scale);
        } else {
            float x = circle.x * scale;
            float y = circle.y * scale;
            float r = circle.r * scale;
            fillPaint.setColor(circle.colorGray);
            tempCanvas.drawCircle(x, y, r, fillPaint);
        }
    }

    /**
     * Resets fillPaint's xfermode, then sends correctly painted circles to drawCircleWithBg and
     * the rest, wrongly colored ones included, to drawCircleBody.
     */
    private void drawCircleItem(Canvas canvas, CircleInfo circle, boolean isPreview, boolean clear, float scale) {
        if (canvas == null) {
            return;
        }
        fillPaint.setXfermode(null);
        if (circle.isTinting && !circle.isError) {
            drawCircleWithBg(canvas, circle, clear, scale);
        } else {
            drawCircleBody(canvas, circle, isPreview, scale);
        }
    }

    /**
     * 重绘一个圆及与其重叠的圆
     *
     * @param tempCanvas
     * @param circle
     */
    private void drawCircleClipped(Canvas tempCanvas, CircleInfo circle, boolean isPreview) {
        // Redraws one circle in place: a painted circle's texture square is first cut out with
        // DST_OUT, then everything within r · 1.1052631 + 1 of its centre is cleared and the
        // circle plus every shown circle overlapping it is drawn again in stacking order, so
        // neighbours cut by the clear reappear. With isPreview true the reduced canvas is updated
        // the same way.
        if (tempCanvas == null) {
            return;
        }
        if (tempPaint == null) {
            tempPaint = new Paint();
        }
        float x = circle.x;
        float y = circle.y;
        float r = circle.r * 1.1052631f;

        //实际需要的坐标
        if (circle.isTinting && !circle.isError) {
            tempPaint.setAntiAlias(true);
            tempPaint.setXfermode(clearXfermode);
            tempPaint.setColor(Color.TRANSPARENT);
            tempCanvas.drawRect(x - r, y - r, x + r, y + r, tempPaint);
            tempPaint.setXfermode(null);
        }

        // One extra unit of margin so antialiased edges of the old drawing are cleared as well.
        float r2 = r + 1;

        // save and restore limit the clip to this circle; later drawing on the shared canvas is
        // not clipped.
        tempCanvas.save();
        tempCanvas.clipRect(x - r2, y - r2, x + r2, y + r2);
        tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        List<CircleInfo> subCircles = getOverlapCircles(circle);
        for (CircleInfo subCircle : subCircles) {
            if (config.isShow(subCircle.layerPosition)) {
                drawCircleSimple(tempCanvas, subCircle, isPreview);
            }
        }
        tempCanvas.restore();

        if (isPreview) {
            drawCircleScaled(zoomCanvas, circle, zoomRatio);
        }
    }

    /**
     * Counterpart of drawCircleClipped for a canvas drawn at a scale, used for zoomCanvas;
     * neighbours go through drawCircleAtScale so they match the rest of the reduced image.
     */
    private void drawCircleScaled(Canvas tempCanvas, CircleInfo circle, float scale) {
        if (tempCanvas == null) {
            return;
        }
        if (tempPaint == null) {
            tempPaint = new Paint();
        }
        float x = circle.x * scale;
        float y = circle.y * scale;
        float r = circle.r * 1.1052631f * scale;
        //实际需要的坐标

        if (circle.isTinting && !circle.isError) {
            tempPaint.setAntiAlias(true);
            tempPaint.setXfermode(clearXfermode);
            tempPaint.setColor(Color.TRANSPARENT);
            tempCanvas.drawRect(x - r, y - r, x + r, y + r, tempPaint);
            tempPaint.setXfermode(null);
        }

        float r2 = r + 1;

        tempCanvas.save();
        tempCanvas.clipRect(x - r2, y - r2, x + r2, y + r2);
        tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        List<CircleInfo> subCircles = getOverlapCircles(circle);
        for (CircleInfo subCircle : subCircles) {
            if (config.isShow(subCircle.layerPosition)) {
                drawCircleAtScale(tempCanvas, subCircle, scale);
            }
        }
        tempCanvas.restore();
    }

    /**
     * Per-frame drawing at high zoom, in box units on a canvas onDraw has already scaled and
     * translated. Layers go bottom to top and circles in list order, so sortCircles decides which
     * circle ends up on top. In tinting mode the selected circles are left out here because
     * drawGroupHighlight draws them above the overlay.
     */
    private void drawAllCircles(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < config.values().size(); i++) {
            if (config.isShow(i)) {
                List<CircleInfo> circles = config.getLayerCircleList(i);
                for (CircleInfo circle : circles) {
                    if (circle.isTinting && !circle.isError) {
                        // Group mode skips every circle of tintingGroup; single mode skips only
                        // the picked circle.
                        if (tinting) {
                            if (tintingType && (circle.groupId != tintingGroup)) {
                                //绘制圈
                            } else if (!tintingType && !(circle.id == tintingId && circle.layerPosition == tintingLayer)) {
                                //绘制圈
                            } else {
                                continue;
                            }
                        }

                        //裁剪
                        float x = (circle.x + offsetX) * scale;
                        float y = (circle.y + offsetY) * scale;
                        float radioW = circle.r * scale;
                        float radioH = circle.r * scale;
                        // Culling uses screen coordinates: a circle whose bounding square ends
                        // before the view edge is not drawn.
                        if (x + radioW < 0 ||
                                x - radioW > viewWidth ||
                                y + radioH < 0 ||
                                y - radioH > viewHeight) {
                            continue;
                        }
                        drawCircleFilled(canvas, circle);
                    } else {
                        //裁剪
                        float x = (circle.x + offsetX) * scale;
                        float y = (circle.y + offsetY) * scale;
                        float radioW = circle.r * scale;
                        float radioH = circle.r * scale;
                        if (x + radioW < 0 ||
                                x - radioW > viewWidth ||
                                y + radioH < 0 ||
                                y - radioH > viewHeight
                        ) {
                            continue;
                        }
                        //绘制圈
                        drawCircleSimple(canvas, circle, false);
                    }
                }
            }
        }
    }

    /**
     * Repaints a whole canvas at the given scale, redrawing the reduced zoomCanvas first.
     * isPreview fills the background color and includes hidden layers; otherwise the canvas is
     * cleared to transparent and only shown layers are drawn. clear is passed as true, so painted
     * circles here always use the 316 px texture.
     */
    private void drawLayers(Canvas baseCanvas, boolean isPreview, float scale) {
        if (baseCanvas == null) {
            return;
        }
        refreshZoomCanvas(zoomCanvas);
        if (isPreview) {
            baseCanvas.drawColor(bgColor);
        } else {
            baseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // Iteration holds the lock on the layer list; sorting, saving and the reduced render take
        // the same lock.
        synchronized (config.values()) {
            for (LayerInfo layer : config.values()) {
                if (layer.isShow || isPreview) {
                    for (CircleInfo circle : layer.values()) {
                        drawCircleItem(baseCanvas, circle, isPreview, true, scale);
                    }
                }
            }
        }
    }

    /**
     * Redraws the reduced image held in the field zoomCanvas at zoomRatio.
     */
    private void refreshZoomCanvas(Canvas zoomCanvas) {
        drawScaled(this.zoomCanvas, zoomRatio);
    }

    private void drawScaled(Canvas zoomCanvas, float zoomRatio) {
        drawScaledLayers(zoomCanvas, zoomRatio, false);
    }

    /**
     * Clears the canvas and draws each circle through drawCircleAtScale; isPreview includes hidden
     * layers, which saveProgress uses for the stored preview.
     */
    private void drawScaledLayers(Canvas baseCanvas, float zoomRatio, boolean isPreview) {
        if (baseCanvas == null) {
            return;
        }
        baseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        synchronized (config.values()) {
            for (LayerInfo layer : config.values()) {
                if (layer.isShow || isPreview) {
                    for (CircleInfo circle : layer.values()) {
                        drawCircleAtScale(baseCanvas, circle, zoomRatio);
                    }
                }
            }
        }
    }


    //重绘新旧选中组的圈
    private void refreshGroup(int group) {
        // Redraws every circle of the new group and of lastChooseGroup, which still holds the
        // previous selection because chooseGroup updates it only after this call. The disc bitmap
        // key depends on chooseGroup, so the new group's circles turn grey and the old group's
        // white.
        for (LayerInfo layer : config.values()) {
            Canvas canvas = getLayerCanvas(layer.id);
            for (CircleInfo circle : layer.values()) {
                if ((circle.groupId == group) || (circle.groupId == lastChooseGroup)) {
                    drawCircleClipped(canvas, circle, true);
                }
            }
        }
        invalidate();
    }

    /**
     * 将绘制圆的那层绘制到Bitmap显示区域,性能较高
     *
     * @param canvas
     */
    private void drawLayerBitmap(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Full repaint at box scale; called after loading, after fillAll and when a layer is shown
        // or hidden.
        drawLayers(canvas, false, 1);
    }

    /**
     * Size class from the on-screen diameter: below 284 px it is 127, else 255; e.g. r = 20 at
     * scale 3 is 120 px, so 127. The class also keys the disc cache.
     */
    private int getNumberTextSize(CircleInfo circle) {
        return (int) (circle.r * scale * 2) < 284 ? 127 : 255;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored until loading is done, while locked and after a load
        // error. Returning false on a press lets the listener veto the gesture, so Android
        // delivers no more of its events here. Accepted events go to the controller, which calls
        // back into GestureListener.
        if (ready && !locked && !hasError) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null && !listener.onTouchDown()) {
                    return false;
                }
            } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && listener != null) {
                listener.onTouchUp();
            }
            canvasController.onTouchEvent(event);
        }
        return true;
    }

    //========================游戏必不可少的核心的东西==============================//

    /**
     * 更新游戏涂圈圈状态
     */
    private void handleTouch(float touchX, float touchY) {
        // cantTinting blocks every paint by press or drag while panning and zooming still work;
        // otherwise the current texture is applied.
        if (cantTinting) {
            return;
        }
        onCircleTouched(touchX, touchY, textureId);
    }

    /**
     * Converts a screen point to box units, finds the circle under it and applies one action:
     * repaint or erase a wrong color, pick a painted circle, retexture the chosen group, or paint
     * an unpainted chosen-group circle. touching is true for a press and false for a drag, so
     * drags can paint, repaint or erase but never pick or retexture. Any change redraws the
     * circle, records history and requests a save.
     */
    public void onCircleTouched(float touchX, float touchY, int touchBgType) {
        //涂色模式下点击则退出涂色模式
        if (tinting) {
            setTinting(false);
            return;
        }

        // Screen to box units: divide by scale, then subtract the offset. Example: x = 540 px at
        // scale 2 with offsetX −100 gives 270 + 100 = 370.
        touchX = (int) (((touchX / scale) - offsetX));
        touchY = (int) (((touchY / scale) - offsetY));

        if (touchX < 0 || touchY < 0) {
            return;
        }

        CircleInfo touchedCircle = findCircleAt(touchX, touchY);
        if (touchedCircle == null) {
            return;
        }

        // Key example: layer 2, id 37 gives 20037; keys stay distinct only while ids are below
        // 10000.
        int tempKey = touchedCircle.layerPosition * 10000 + touchedCircle.id;
        //同一次触摸中同一个圈只处理一次
        if (tempKey == lastTouchKey) {
            return;
        }
        if (!config.isShow(touchedCircle.layerPosition)) {
            return;
        }
        // The first circle of a gesture fixes errorMode, which then applies to every circle the
        // drag crosses.
        updateErrorMode(touchedCircle);
        lastTouchKey = tempKey;
        final boolean canOperation;
        //获取上个操作的信息
        CircleInfo circleInfoOld = new CircleInfo().copy(touchedCircle);
        if (touchedCircle.isTinting) {
            // A wrong color is repainted with the chosen color when the circle is in the chosen
            // group and the gesture paints or this is a press; otherwise it is erased to unpainted
            // when the gesture erases or this is a press; in any other case nothing changes.
            if (touchedCircle.isError) {
                if (touchedCircle.groupId == chooseGroup && (errorMode == 1 || touching)) {
                    //如果是错误的填充，那么直接填充
                    canOperation = true;
                    touchedCircle.bgType = touchBgType;
                    touchedCircle.isError = false;
                    touchedCircle.tintingColor = chooseColor;
                } else if (errorMode == 2 || touching) {
                    canOperation = true;
                    //删除填充的颜色
                    touchedCircle.isError = false;
                    touchedCircle.isTinting = false;
                } else {
                    canOperation = false;
                }
            } else {
                // A painted circle of another group, or of the chosen group with the same texture,
                // is only picked for tinting mode, and only on a press that hits a different group
                // than the last pick or comes more than 450 ms after it.
                if (touchedCircle.bgType == touchBgType || touchedCircle.groupId != chooseGroup) {
                    //纹理相同或不是当前组：选中该圈进入涂色模式
                    canOperation = false;
                    if (touching && (touchedCircle.groupId != lastTouchGroup || System.currentTimeMillis() - lastTouchTime > 450)) {
                        lastTouchGroup = touchedCircle.groupId;
                        lastTouchTime = System.currentTimeMillis();
                        tintingId = touchedCircle.id;
                        lastCircle = touchedCircle;
                        tintingLayer = touchedCircle.layerPosition;
                        tintingGroup = touchedCircle.groupId;
                        if (listener != null) {
                            listener.onTouchFillCircle(touchedCircle);
                        }
                    }
                } else if (touching) {
                    //当前组换成新的纹理
                    lastTouchGroup = touchedCircle.groupId;
                    lastTouchTime = System.currentTimeMillis();
                    // A press on a chosen-group circle with another texture changes textures: in
                    // group mode all painted circles of the group take the new one under a single
                    // group history entry; the touched circle changes in either mode and gets its
                    // own entry below.
                    if (tintingType) {
                        List<CircleInfo> circleInfoList = tintGroup(touchedCircle.groupId, touchBgType);
                        if (circleInfoList != null && circleInfoList.size() > 0) {
                            recordGroupHistory(circleInfoList, touchBgType, touchedCircle);
                        }
                        touchedCircle.bgType = touchBgType;
                    } else {
                        touchedCircle.bgType = touchBgType;
                    }
                    canOperation = true;
                } else {
                    canOperation = false;
                }
            }
        } else {
            // An unpainted circle is painted only when it is in the chosen group and the gesture
            // paints. position records the order in which circles were finished, taken from
            // config.finishNum.
            if (touchedCircle.groupId == chooseGroup && errorMode == 1) {
                lastTouchGroup = touchedCircle.groupId;
                lastTouchTime = System.currentTimeMillis();
                // In group mode tintGroup first gives the group's already painted circles the new
                // texture; only single mode starts a ripple on touchAnimView.
                if (tintingType) {
                    List<CircleInfo> circleInfoList = tintGroup(touchedCircle.groupId, touchBgType);
                    if (circleInfoList != null && circleInfoList.size() > 0) {
                        recordGroupHistory(circleInfoList, touchBgType, touchedCircle);
                    }
                    touchedCircle.isTinting = true;
                    touchedCircle.bgType = touchBgType;
                    touchedCircle.isError = false;
                    touchedCircle.tintingColor = chooseColor;

                    //上色完成
                    touchedCircle.position = config.finishNum;
                    config.finishNum++;
                } else {
                    touchedCircle.isTinting = true;
                    touchedCircle.bgType = touchBgType;
                    touchedCircle.isError = false;
                    touchedCircle.tintingColor = chooseColor;
                    touchAnimView.addRipple(touchedCircle.x, touchedCircle.y, touchedCircle.r, touchedCircle.tintingColor);
                    //上色完成
                    touchedCircle.position = config.finishNum;
                    config.finishNum++;
                }
                canOperation = true;
                //检查组是否完成,通知外界数据
                checkGroupFinish(touchedCircle.groupId);
                // Runs after checkGroupFinish, so the listener has already received the updated
                // progress values.
                listener.onTintingFill(touchedCircle);
            } else {
                canOperation = false;
            }
        }
        if (canOperation) {
            //获取操作后的信息
            CircleInfo circleInfoNew = new CircleInfo().copy(touchedCircle);
            invalidate();
            // Only a press re-sorts the layers, so during a drag the stacking order stays fixed.
            if (touching) {
                sortCircles();
            }
            // getLayerCanvas returns baseCanvas for any layer, so the circle is redrawn into
            // baseBitmap and, through drawCircleClipped, into zoomBitmap; history is then recorded
            // and a throttled save requested.
            Canvas canvas = getLayerCanvas(touchedCircle.layerPosition);
            drawCircleClipped(canvas, touchedCircle, true);
            invalidate();
            //记录历史
            recordCircleHistory(circleInfoOld, circleInfoNew, touchedCircle);
            //保存配置
            saveConfigAsync();
        }
    }

    /**
     * Orders each layer's list so that unpainted circles of the chosen group come last, i.e. are
     * drawn on top and found first by findCircleAt, which scans from the end. Other pairs keep id
     * order. chooseGroup and getOverlapCircles apply the same rule.
     */
    private void sortCircles() {
        synchronized (config.values()) {
            //保证每次操作都是合理的
            for (LayerInfo layer : config.values()) {
                Collections.sort(layer.values(), (o1, o2) -> {
                    if (o1.isTinting && o2.isTinting) {
                        return Integer.compare(o1.id, o2.id);
                    } else {
                        if (o1.groupId == chooseGroup && o2.groupId == chooseGroup) {
                            if (!o1.isTinting && !o2.isTinting) {
                                return Integer.compare(o1.id, o2.id);
                            } else {
                                if (!o1.isTinting) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            }
                        } else if (o1.groupId != chooseGroup && o2.groupId != chooseGroup) {
                            return Integer.compare(o1.id, o2.id);
                        } else if (o1.groupId != chooseGroup) {
                            if (o2.isTinting) {
                                return Integer.compare(o1.id, o2.id);
                            } else {
                                return -1;
                            }
                        } else {
                            if (o1.isTinting) {
                                return Integer.compare(o1.id, o2.id);
                            } else {
                                return 1;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 检测错误模式
     *
     * @param touchedCircle CircleInfo
     */
    private void updateErrorMode(CircleInfo touchedCircle) {
        // Only the first circle after a reset sets the mode: a wrongly colored circle gives 2
        // (erase), anything else gives 1 (paint).
        if (errorMode == -1) {
            if (touchedCircle.isTinting) {
                if (touchedCircle.isError) {
                    //使用消除
                    errorMode = 2;
                } else {
                    errorMode = 1;
                }
            } else {
                //无色
                errorMode = 1;
            }
        }
    }


    /**
     * 检查组是否完成
     */
    private void checkGroupFinish(int touchedGroup) {
        // Reports the group as finished in each layer where none of its circles is unpainted or
        // wrong, then re-sends every layer's progress. When these progress values sum to the layer
        // count, i.e. every layer is at 1.0, the game is won: outside tutorial mode the view zooms
        // to fit, onWin fires and the play count is recorded on an IO thread.
        boolean[] finishFlags = getGroupFinishFlags(touchedGroup);
        for (int i = 0, finishFlagsLength = finishFlags.length; i < finishFlagsLength; i++) {
            boolean flag = finishFlags[i];
            if (listener != null && flag) {
                listener.onGroupFinish(touchedGroup, i);
            }
        }
        if (listener != null) {
            float progress = 0;
            for (LayerInfo layer : config.values()) {
                float p = getLayerProgress(layer.id);
                listener.onProgress(layer.id, p, layer.isShow);
                progress += p;
            }
            if (progress >= config.values().size()) {
                //数字涂画完成
                if (!tutorialMode) {
                    GameConfigUtil.IS_FIRST_FINISH.value(true);
                    canvasController.animateToFit();
                    listener.onWin();
                    RxJavaUtil.runOnIOThread(new RecordPlayCountTask(this));
                }
            }
        }
    }


    /**
     * 记录玩的次数
     */
    final void recordPlayCount() {
        // Increments the stored play count, sends an analytics event at counts 1 and 5 and at
        // every count above 10, and reports the new count as an event value.
        int oldCount = (Integer) GameConfigUtil.GAME_PLAY_COUNT.value();
        int newCount = oldCount + 1;
        if (newCount == 1) {
            //第一次玩
            Adjust.trackEvent(new AdjustEvent("n6f12q"));
        } else if (newCount == 5) {
            //第5次玩
            Adjust.trackEvent(new AdjustEvent("vq7k2r"));
        } else if (newCount > 10) {
            //超过10次
            Adjust.trackEvent(new AdjustEvent("z2osb7"));
        }
        GameConfigUtil.GAME_PLAY_COUNT.value(newCount);
        Map<String, String> map = new HashMap<>();
        map.put("count", "" + newCount);
        MobclickAgent.onEventValue(context, Tools.getResString(R.string.umeng_GAME_PLAY_COUNT), map, newCount);
    }

    /**
     * 获取图层canvas
     *
     * @param layer 图层
     * @return canvas
     */
    private Canvas getLayerCanvas(int layer) {
        //只使用dst的canvas
        return baseCanvas;
    }


    /**
     * 查找点击的圆
     */
    private CircleInfo findCircleAt(float touchX, float touchY) {
        // Scans shown layers top to bottom and each list from the end, so circles drawn on top
        // come first. An unpainted circle of the chosen group is returned at once; unpainted
        // circles of other groups are ignored. Among painted hits the first is kept, replaced only
        // by a later painted hit of the chosen group on the same layer or above. A point on the
        // rim, at distance exactly r, counts as inside.
        if (config == null) {
            return null;
        }

        CircleInfo circleInfo = null;
        for (int i = config.values().size() - 1; i >= 0; i--) {
            LayerInfo layer = config.values().get(i);
            if (layer.isShow) {
                for (int p = layer.values().size() - 1; p >= 0; p--) {
                    CircleInfo circle = layer.values().get(p);
                    float distance = (float) Equation.getDistanceBy2Dot(touchX, touchY, circle.getX(), circle.getY());
                    if (distance <= circle.r) {
                        if (circle.isTinting) {
                            if (circleInfo == null) {
                                circleInfo = circle;
                            } else {
                                if (circle.groupId == chooseGroup && circle.layerPosition >= circleInfo.layerPosition) {
                                    circleInfo = circle;
                                }
                            }
                        } else {
                            if (circle.groupId == chooseGroup) {
                                //直接返回，可以上色的圈
                                return circle;
                            }
                        }
                    }
                }
            }
        }
        return circleInfo;
    }

    /**
     * Share of correctly painted circles over all layers, hidden ones included, from 0 to 1; e.g.
     * 30 of 120 gives 0.25.
     */
    private float getProgress() {
        int tintNum = 0;
        int circleNum = 0;
        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                if (circle.isTinting && !circle.isError) {
                    tintNum++;
                }
                circleNum++;
            }
        }
        return (1.0f * tintNum / circleNum);
    }

    /**
     * Same share for one layer, looked up through config.getLayerCircleList.
     */
    private float getLayerProgress(int layer) {
        int tintNum = 0;
        int circleNum = 0;
        for (CircleInfo circle : config.getLayerCircleList(layer)) {
            if (circle.isTinting && !circle.isError) {
                tintNum++;
            }
            circleNum++;
        }
        return (1.0f * tintNum / circleNum);
    }

    /**
     * 检查是否有涂过色的圈
     *
     * @return true：存在已涂色或涂错的圈
     */
    public boolean hasTinted() {
        // True as soon as any circle is painted, rightly or wrongly; break leaves only the inner
        // loop, so later layers are still scanned without changing the result. saveProgress saves
        // nothing while this is false.
        boolean hasTint = false;
        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                if (circle.isTinting || circle.isError) {
                    hasTint = true;
                    break;
                }
            }
        }
        return hasTint;
    }

    /**
     * 检查组是否完成
     */
    private boolean[] getGroupFinishFlags(int group) {
        // One flag per layer index, true when no circle of the group in that layer is unpainted or
        // wrong; a layer holding no circle of the group stays true. layer.id serves as the array
        // index, so layer ids must run from 0 to getLayerNum() − 1.
        boolean[] layers = new boolean[getLayerNum()];
        for (int i = 0; i < getLayerNum(); i++) {
            layers[i] = true;
        }
        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                if (circle.groupId == group) {
                    if (!circle.isTinting || circle.isError) {
                        layers[layer.id] = false;
                        break;
                    }
                }
            }
        }
        return layers;
    }

    /**
     * 移动到中心
     *
     * @param nextInfo nextInfo
     */
    private void moveToCircle(CircleInfo nextInfo) {
        // Picks a zoom at which the circle's diameter is about 300 px, at least 1.8 times minScale
        // and at most the controller's maximum, then pans so the circle sits at the view's centre.
        // Example: r = 10 and minScale 0.5 give 300 / 10 = 30 times minScale, i.e. 15, below the
        // 18.75 cap.
        float s = 300 / (nextInfo.r * 2 * minScale);
        s = s < 1.8 ? 1.8f : s;
        s = s * minScale;
        if (s > canvasController.getMaxScale()) {
            s = canvasController.getMaxScale();
        }
        float x = nextInfo.getX();
        float y = nextInfo.getY();
        // tx and ty are the view centre in box units at the new scale; the translation s · (tx −
        // x) becomes offsetX = tx − x in onUpdateValue, so (x + offsetX) · s = viewWidth / 2.
        float tx = (viewWidth / 2.0f) / s;
        float ty = (viewHeight / 2.0f) / s;
        canvasController.onCancelAnim();
        canvasController.animateScaleTo(s);
        canvasController.animatePositionTo(s * (tx - x), s * (ty - y));
    }

    /**
     * Collects the circle itself and every circle on a shown layer whose bounding square overlaps
     * its own, then sorts them by layer and, within a layer, by the sortCircles rule, so
     * drawCircleClipped repaints them in stacking order. The circle is recognised as itself by id
     * and layerPosition, so it appears once.
     */
    private List<CircleInfo> getOverlapCircles(CircleInfo tempCircle) {
        List<CircleInfo> subCircles = new ArrayList<>();
        subCircles.add(tempCircle);
        for (LayerInfo layer : config.values()) {
            if (!layer.isShow) {
                continue;
            }
            for (CircleInfo circle : layer.values()) {
                if (circle.id == tempCircle.id && circle.layerPosition == tempCircle.layerPosition) {
                    continue;
                }
                if (isOverlapping(circle, tempCircle)) {
                    subCircles.add(circle);
                }
            }
        }
        //按图层及绘制顺序排序
        Collections.sort(subCircles, (o1, o2) -> {
            int layer1 = o1.layerPosition;
            int layer2 = o2.layerPosition;
            if (layer1 > layer2) {
                return 1;
            } else if (layer1 < layer2) {
                return -1;
            } else {
                if (o1.isTinting && o2.isTinting) {
                    return Integer.compare(o1.id, o2.id);
                } else {
                    if (o1.groupId == chooseGroup && o2.groupId == chooseGroup) {
                        if (!o1.isTinting && !o2.isTinting) {
                            return Integer.compare(o1.id, o2.id);
                        } else {
                            if (!o1.isTinting) {
                                return 1;
                            } else {
                                return -1;
                            }
                        }
                    } else if (o1.groupId != chooseGroup && o2.groupId != chooseGroup) {
                        return Integer.compare(o1.id, o2.id);
                    } else if (o1.groupId != chooseGroup) {
                        if (o2.isTinting) {
                            return Integer.compare(o1.id, o2.id);
                        } else {
                            return -1;
                        }
                    } else {
                        if (o1.isTinting) {
                            return Integer.compare(o1.id, o2.id);
                        } else {
                            return 1;
                        }
                    }
                }
            }
        });
        return subCircles;
    }

    /**
     * A square test per axis rather than a true distance, with the radius sum widened by 1.1052631
     * to match the enlarged textures. Example: radii 10 and 20 give 33.16, so centres 30 apart in
     * both x and y count as overlapping although they are 42.4 apart.
     */
    private boolean isOverlapping(CircleInfo info1, CircleInfo info2) {
        float dx = Math.abs(info1.x - info2.x);
        float dy = Math.abs(info1.y - info2.y);

        float minDistance = (info1.r + info2.r) * 1.1052631f;

        return dx < minDistance && dy < minDistance;
    }

    /**
     * 查找离屏幕中心最近的未涂色的圈
     *
     * @param chooseGroup chooseGroup
     * @return circleInfo
     */
    private CircleInfo findNearestUntinted(int chooseGroup) {
        // Measures from the view's centre in box units and returns the nearest unpainted circle of
        // the group, searching only the topmost shown layer that has one. Wrongly colored circles
        // count as painted. nearestDistance −1 marks that nothing has been found yet.
        float nearestDistance = -1f;
        CircleInfo nearestCircle = null;
        float touchX = viewWidth / 2 / scale - offsetX;
        float touchY = viewHeight / 2 / scale - offsetY;
        for (int i = config.values().size() - 1; i >= 0; i--) {
            LayerInfo layer = config.values().get(i);
            if (layer.isShow) {
                boolean find = false;
                for (CircleInfo circle : layer.values()) {
                    if (circle.groupId == chooseGroup && !circle.isTinting) {
                        find = true;
                        float distance = (float) Equation.getDistanceBy2Dot(touchX, touchY, circle.x, circle.y);
                        if (nearestDistance == -1 || distance < nearestDistance) {
                            nearestDistance = distance;
                            nearestCircle = circle;
                        }
                    }
                }
                if (find) {
                    break;
                }
            }
        }
        return nearestCircle;
    }

    /**
     * True when a shown layer still has an unpainted circle of the group; wrong colors count as
     * painted and hidden layers are ignored.
     */
    private boolean hasUntintedInGroup(int group) {
        if (config == null) {
            return false;
        }
        for (LayerInfo layer : config.values()) {
            if (layer.isShow) {
                for (CircleInfo circle : layer.values()) {
                    if (circle.groupId == group && !circle.isTinting) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 选择组
     *
     * @param group        选择组
     * @param color        对应的颜色
     */
    public void chooseGroup(int group, int color) {
        // Selects a group: re-reads the stored texture, stores the choice in config, re-sorts each
        // layer by the sortCircles rule, redraws the new and old groups' circles and only then
        // updates lastChooseGroup. Does nothing without a config, after a load error or while
        // locked.
        if (config == null || hasError | locked) {
            return;
        }
        textureId = (Integer) GameConfigUtil.GAME_CONFIG_TEXTURE_ID.getValue();
        chooseColor = color;
        chooseGroup = group;
        // Kept in config so the selection returns with a saved game.
        config.chooseGroup = chooseGroup;
        //保证每次操作都是合理的
        synchronized (config.values()) {
            for (LayerInfo layer : config.values()) {
                Collections.sort(layer.values(), (o1, o2) -> {
                    if (o1.isTinting && o2.isTinting) {
                        return Integer.compare(o1.id, o2.id);
                    } else {
                        if (o1.groupId == chooseGroup && o2.groupId == chooseGroup) {
                            if (!o1.isTinting && !o2.isTinting) {
                                return Integer.compare(o1.id, o2.id);
                            } else {
                                if (!o1.isTinting) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            }
                        } else if (o1.groupId != chooseGroup && o2.groupId != chooseGroup) {
                            return Integer.compare(o1.id, o2.id);
                        } else if (o1.groupId != chooseGroup) {
                            if (o2.isTinting) {
                                return Integer.compare(o1.id, o2.id);
                            } else {
                                return -1;
                            }
                        } else {
                            if (o1.isTinting) {
                                return Integer.compare(o1.id, o2.id);
                            } else {
                                return 1;
                            }
                        }
                    }
                });
            }
        }
        refreshGroup(group);
        lastChooseGroup = chooseGroup;
        if (listener != null) {
            listener.onTipChange(hasUntintedInGroup(group));
        }
    }

    /**
     * Applies the stored texture and mode after they change. Group mode retextures the picked
     * group, or the chosen group when none is picked, as one history entry; single mode changes
     * only lastCircle and records one circle entry. With nothing picked in single mode nothing
     * happens.
     */
    public void reapplyTinting() {
        if (config == null || hasError | locked) {
            return;
        }
        textureId = (Integer) GameConfigUtil.GAME_CONFIG_TEXTURE_ID.getValue();
        boolean isTinting = (Boolean) GameConfigUtil.GAME_CONFIG_IS_TINTING.value();
        if (isTinting) {
            if (tintingGroup != -1) {
                List<CircleInfo> circleInfoList = tintGroup(tintingGroup, textureId);
                if (circleInfoList != null && circleInfoList.size() > 0) {
                    recordGroupHistory(circleInfoList, textureId, null);
                }
            } else {
                List<CircleInfo> circleInfoList = tintGroup(chooseGroup, textureId);
                if (circleInfoList != null && circleInfoList.size() > 0) {
                    recordGroupHistory(circleInfoList, textureId, null);
                }
            }
        } else {
            if (lastCircle != null) {
                CircleInfo circleInfoOld = new CircleInfo().copy(lastCircle);
                lastCircle.bgType = textureId;
                CircleInfo circleInfoNew = new CircleInfo().copy(lastCircle);
                recordCircleHistory(circleInfoOld, circleInfoNew, lastCircle);
                Canvas cv = getLayerCanvas(0);
                drawCircleClipped(cv, lastCircle, true);
                invalidate();
            }
        }
    }

    /**
     * Gives every correctly painted circle of the group the texture, redraws each, and returns
     * copies of their earlier states for history. Circles already using the texture are left out,
     * so the list may be empty; null comes back without a config, after a load error or while
     * locked. The group's texture is remembered even when no circle changed.
     */
    private List<CircleInfo> tintGroup(int group, int textureId) {
        if (config == null || hasError || locked) {
            return null;
        }
        List<CircleInfo> circleInfoList = new ArrayList<>();
        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                if (circle.groupId == group) {
                    if (circle.isTinting && !circle.isError) {
                        if (circle.bgType != textureId) {
                            //记录之前的填充
                            circleInfoList.add(new CircleInfo().copy(circle));
                            circle.bgType = textureId;
                            circle.isTinting = true;

                            Canvas cv = getLayerCanvas(0);
                            drawCircleClipped(cv, circle, true);
                        }
                    }
                }
            }
        }
        groupBgTypes.put(group, textureId);
        invalidate();
        return circleInfoList;
    }

    /**
     * 恢复历史
     *
     * @param historyInfo HistoryInfo
     */

    private void restoreHistory(CircleHistoryInfo historyInfo) {
        // Undo for group entries: each circle for which the entry returns a stored state gets its
        // texture, paint flag, wrong flag and color back and is redrawn.
        if (config == null || hasError || locked) {
            return;
        }
        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                CircleInfo temp = historyInfo.groupValue(circle);
                if (temp != null) {
                    circle.setBgType(temp.bgType);
                    circle.setTinting(temp.isTinting);
                    circle.isError = temp.isError;
                    circle.tintingColor = temp.tintingColor;
                    Canvas cv = getLayerCanvas(circle.layerPosition);
                    drawCircleClipped(cv, circle, true);
                }
            }
        }
        //重绘
        invalidate();
    }

    /**
     * listener 监听
     */
    public void setGameViewListener(GameViewListener listener) {
        this.listener = listener;
    }


    //=================================历史记录========================================================//

    /**
     * @param circleInfoOld circleInfoOld
     * @param circleInfoNew circleInfoNew
     */
    public void recordCircleHistory(
            CircleInfo circleInfoOld,
            CircleInfo circleInfoNew,
            CircleInfo circleInfoBase) {
        // Appends one entry and points historyIndex at it. Entries after the current index are
        // dropped first, so undoing and then changing something discards the undone steps.
        // Example: with 3 entries, one undo leaves the index at 1; recording removes entry 2,
        // appends the new one there and sets the index to 2.
        if (config == null || hasError || locked) {
            return;
        }
        if (listener != null) {
            listener.onBackChange(true);
            listener.onRedoChange(false);
        }
        //删除当前位置之后的历史
        for (int i = historyList.size() - 1; i > historyIndex; i--) {
            historyList.remove(i);
        }
        CircleHistoryInfo historyInfo = new CircleHistoryInfo(circleInfoOld, circleInfoNew, circleInfoBase);
        historyList.add(historyInfo);
        historyIndex = historyList.size() - 1;
    }

    /**
     * 记录历史
     */
    public void recordGroupHistory(List<CircleInfo> circleInfoList, int bgTypeNew, CircleInfo circleInfoBase) {
        // Same truncation as recordCircleHistory, but the entry holds the earlier copies of a
        // whole group and the new texture. With a base circle it also stores that circle's states,
        // the new one carrying bgTypeNew.
        if (config == null || hasError || locked) {
            return;
        }
        if (listener != null) {
            listener.onBackChange(true);
            listener.onRedoChange(false);
        }
        //删除当前位置之后的历史
        for (int i = historyList.size() - 1; i > historyIndex; i--) {
            historyList.remove(i);
        }
        CircleHistoryInfo historyInfo = new CircleHistoryInfo(circleInfoList, bgTypeNew);
        historyList.add(historyInfo);
        if (circleInfoBase != null) {
            CircleInfo circleInfoNew = new CircleInfo().copy(circleInfoBase);
            circleInfoNew.bgType = bgTypeNew;
            CircleInfo circleInfoOld = new CircleInfo().copy(circleInfoBase);
            historyInfo.circleInfoNew = circleInfoNew;
            historyInfo.circleInfoOld = circleInfoOld;
            historyInfo.circleInfoBase = circleInfoBase;
        }
        historyIndex = historyList.size() - 1;
    }

    /**
     * historyIndex points at the last applied entry, −1 meaning none. A circle entry copies the
     * old state back onto its circle and redraws it; a group entry goes through restoreHistory.
     * Returns whether another undo is possible.
     */
    public boolean undo() {
        if (config == null || hasError || locked) {
            return false;
        }
        if (historyIndex >= 0 && historyIndex < historyList.size()) {
            CircleHistoryInfo historyInfo = historyList.get(historyIndex);
            if (historyInfo.type == 0) {
                CircleInfo circleInfo = historyInfo.base().copy(historyInfo.getCircleInfoOld());
                Canvas cv = getLayerCanvas(circleInfo.layerPosition);
                drawCircleClipped(cv, circleInfo, true);
                invalidate();
            } else {
                restoreHistory(historyInfo);
            }
            //显示重做
            if (listener != null) {
                listener.onRedoChange(true);
            }
            historyIndex--;
        }
        boolean backShow = historyIndex >= 0;
        if (listener != null) {
            listener.onBackChange(backShow);
        }
        return backShow;
    }

    public boolean redo() {
        if (config == null || hasError || locked) {
            return false;
        }
        // Steps forward and applies the next entry again: a circle entry copies the new state
        // back, a group entry reruns tintGroup, which records no history itself. Returns whether
        // another redo is possible.
        if (historyIndex >= -1 && historyIndex < historyList.size() - 1) {
            historyIndex++;
            CircleHistoryInfo historyInfo = historyList.get(historyIndex);
            if (historyInfo.type == 0) {
                CircleInfo circleInfo = historyInfo.base().copy(historyInfo.getCircleInfoNew());
                Canvas cv = getLayerCanvas(circleInfo.layerPosition);
                drawCircleClipped(cv, circleInfo, true);
                invalidate();
            } else {
                tintGroup(historyInfo.group, historyInfo.bgTypeNew);
            }
            //显示后退
            if (listener != null) {
                listener.onBackChange(true);
            }
        }
        boolean redoShow = historyIndex < historyList.size() - 1;
        if (listener != null) {
            listener.onRedoChange(redoShow);
        }
        return redoShow;
    }


    /**
     * Texture the group last used, or the global texture when none is stored or the stored value
     * is −1.
     */
    public int getGroupBgType(int group) {
        int texture = -1;
        if (groupBgTypes.containsKey(group)) {
            texture = groupBgTypes.get(group);
        }
        return (texture == -1) ? (Integer) GameConfigUtil.GAME_CONFIG_TEXTURE_ID.getValue() : texture;
    }

    //=================================================================历史记录=====================================================//

    //重置保存
    public void resetSaveFlag() {
        saveFlag = false;
    }

    /**
     * Throttled save without an immediate write; see saveConfig.
     */
    public void saveConfigAsync() {
        saveConfig(false);
    }

    /**
     * 保存配置
     *
     * @param saveNow 是否立即保存
     */
    private void saveConfig(boolean saveNow) {
        // After a load error no save of either kind is attempted.
        if (hasError) {
            return;
        }
        // saveNow writes at once on the calling thread. Otherwise at most one background save runs
        // per 10 s; calls inside the window are dropped, not queued. The first call (lastSaveTime
        // 0) and any call after more than 60 s use SaveWithPreviewTask; others use SaveQuickTask.
        if (saveNow) {
            saveProgress(true);
        } else {
            long startTime = System.currentTimeMillis();
            if (lastSaveTime == 0 || startTime - lastSaveTime > 10000) {
                //启动IO线程
                if (startTime - lastSaveTime > 60000) {
                    RxJavaUtil.runOnIOThread(new SaveWithPreviewTask(this));
                } else {
                    RxJavaUtil.runOnIOThread(new SaveQuickTask(this));
                }
                lastSaveTime = startTime;
            }
        }
    }

    /**
     * Entry points for a full save with preview image and a quick save of progress and config
     * only.
     */
    final void saveWithPreview() {
        saveProgress(true);
    }

    final void saveQuick() {
        saveProgress(false);
    }

    /**
     * 保存游戏进度
     */
    public boolean saveProgress(boolean hasImg) {
        // Writes progress to GameConfigDao and the whole config to Paper; with hasImg it also
        // renders a preview PNG. Returns false and writes nothing without a config, in tutorial
        // mode or before any circle is painted. The first save creates the record with a new
        // random PNG path, later saves reuse that path.
        if (config == null || tutorialMode || !hasTinted()) {
            return false;
        }
        //存储图片
        float progress = getProgress();
        ImageConfig imageConfig = GameConfigDao.findByCode(configKey);
        String newPath;
        if (imageConfig == null) {
            newPath = ConstantUtil.getImageFilesPath() + UUID.randomUUID().toString() + ".png";
            //生成图片缓存
            imageConfig = new ImageConfig();
            imageConfig.code = configKey;
            imageConfig.circleNum = config.getCircleNum();
            imageConfig.gameProgress = progress;
            imageConfig.imagePath = newPath;
            imageConfig.imageCode = configId;
            imageConfig.bgType = config.bgType;
            imageConfig.bgColor = config.bgColor;
            GameConfigDao.saveConfig(imageConfig);
        } else {
            newPath = imageConfig.imagePath;
            GameConfigDao.updateProgress(configKey, progress);
            GameConfigDao.updateBgColor(configKey, config.bgColor);
        }

        if (hasImg) {
            // The preview is half the view width, at most 580 px, with the box's aspect ratio.
            // Example: a 1080 px view and a 1944×1944 box give 540×540 and zoom 540 / 1944 ≈
            // 0.278.
            int previewWidth = viewWidth / 2;
            int imageViewWidth = previewWidth > 580 ? 580 : previewWidth;
            float zoom = imageViewWidth / (bitmapWidth * 1.0f);
            int imageViewHeight = (int) (bitmapHeight * (float) imageViewWidth / bitmapWidth);
            if (imageViewWidth > 0 && imageViewHeight > 0) {
                try {
                    Bitmap bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                    Canvas baseCanvas = new Canvas(bitmap);
                    if (!GameResourceUtil.isRootDevice) {
                        baseCanvas.drawColor(bgColor);
                    }
                    baseCanvas.setDrawFilter(drawFilter);
                    drawScaledLayers(baseCanvas, zoom, true);
                    //先写入临时文件再替换
                    String tempPath = newPath + ".png";
                    // The image is first written to a side file named after the final path plus
                    // ".png", then the old file is deleted and the side file renamed to the final
                    // path.
                    FileUtil.delFileIfExists(tempPath);
                    ImageUtil.saveBitmap(bitmap, tempPath);
                    FileUtil.delFileIfExists(newPath);
                    FileUtil.rename(new File(tempPath), new File(newPath));
                    // On devices flagged isRootDevice, with storage permission granted, a copy is
                    // also saved as <configKey>.png in the app folder's test/ directory.
                    if (GameResourceUtil.isRootDevice &&
                            ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        String testPath = GameResourceUtil.getMyAppPath() + "test/";
                        FileUtil.createFolder(testPath);
                        ImageUtil.saveBitmap(bitmap, testPath + configKey + ".png");
                    }
                    // Running out of memory while building the preview skips the image only; the
                    // config below is still saved.
                    ImageUtil.recycled(bitmap);
                } catch (OutOfMemoryError error) {
                    //内存不足时不生成预览图
                }
            }

            // The config records the preview path and the current texture even if no image could
            // be written.
            config.indexImage = newPath;
            config.textureId = (this.textureId);
        }

        // Written under the layer-list lock so no sort or redraw changes circles mid-write; one
        // retry is made, and its failure is only logged and reported.
        synchronized (config.values()) {
            try {
                config.progress = progress;
                Paper.book("config").write(configKey, config);
            } catch (Exception e) {
                try {
                    Paper.book("config").write(configKey, config);
                    MobclickAgent.reportError(context, "二次尝试保存配置成功");
                    LogUtil.i("二次尝试保存配置成功");
                } catch (Exception e1) {
                    LogUtil.exception(e);
                    MobclickAgent.reportError(context, "二次尝试保存配置失败" + LogUtil.getStackTrace(e));
                    LogUtil.i("二次尝试保存配置失败" + LogUtil.getStackTrace(e));
                }
            }
        }
        return true;
    }


    /**
     * Marks the view not ready, which stops drawing and touch handling, clears TextureLoader's
     * cache and recycles the disc, digit and picture bitmaps; computeScale must run again before
     * the view can draw.
     */
    public void release() {
        ready = false;
        TextureLoader.clearCache();
        if (numberBitmapCache != null) {
            for (Bitmap b : numberBitmapCache.values()) {
                ImageUtil.recycled(b);
            }
            numberBitmapCache.clear();
        }

        if (circleBitmapCache != null) {
            for (Bitmap b : circleBitmapCache.values()) {
                ImageUtil.recycled(b);
            }
            circleBitmapCache.clear();
        }
        baseCanvas = null;
        zoomCanvas = null;
        ImageUtil.recycled(zoomBitmap);
        ImageUtil.recycled(baseBitmap);
    }

    /**
     * Marks every circle, hidden layers included, as correctly painted in its own color with the
     * current texture, numbers their finish order from 0 and repaints the picture; no history is
     * recorded and nothing is saved here.
     */
    public void fillAll() {
        if (config == null) {
            return;
        }
        int i = 0;
        for (LayerInfo layer : config.values()) {
            for (CircleInfo circle : layer.values()) {
                circle.isTinting = true;
                circle.isError = false;
                circle.tintingColor = circle.color;
                circle.bgType = textureId;
                circle.position = i;
                i++;
            }
        }
        drawLayerBitmap(getLayerCanvas(0));
        invalidate();
    }


    /**
     * Parses config.bgColorArray as a JSON array of color strings. An entry Color.parseColor
     * rejects stays 0 in the result; invalid JSON or a missing array gives null.
     */
    public int[] getBgColorArray() {
        if (config == null) {
            return null;
        }
        JSONArray jsonArray;
        try {
            if (config.bgColorArray != null) {
                jsonArray = new JSONArray(config.bgColorArray);
            } else {
                return null;
            }
            int[] colorArray = new int[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    int color = Color.parseColor(jsonArray.getString(i));
                    colorArray[i] = color;
                } catch (Exception ignore) {
                }
            }
            return colorArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Stores the color as "#RRGGBB", dropping alpha; only the screen is invalidated, and the color
     * reaches storage with the next save.
     */
    public void setColorBg(int color) {
        if (config == null) {
            return;
        }
        bgColor = color;
        config.bgColor = "#" + toHexColor(bgColor);
        invalidate();
    }

    /**
     * Two upper-case hex digits per channel, e.g. red 10, green 200, blue 255 give "0AC8FF".
     */
    private static String toHexColor(int color) {
        StringBuilder sb = new StringBuilder();
        String r = Integer.toHexString(Color.red(color));
        String g = Integer.toHexString(Color.green(color));
        String b = Integer.toHexString(Color.blue(color));
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;
        r = r.toUpperCase();
        g = g.toUpperCase();
        b = b.toUpperCase();
        sb.append(r);
        sb.append(g);
        sb.append(b);
        return sb.toString();
    }

    /**
     * Shows or hides a layer and repaints the whole picture, since every layer shares the one
     * canvas from getLayerCanvas.
     */
    public void setLayerPosition(int layerId, boolean isShow) {
        if (config == null) {
            return;
        }
        config.setShow(layerId, isShow);
        if (listener != null) {
            listener.onTipChange(hasUntintedInGroup(chooseGroup));
        }
        Canvas baseCanvas = getLayerCanvas(layerId);
        drawLayerBitmap(baseCanvas);
        invalidate();
    }


    public boolean hasUntintedInChoose() {
        return hasUntintedInGroup(chooseGroup);
    }

    /**
     * Leaving tinting mode clears the picked circle and group; the listener hears the requested
     * state even when it did not change.
     */
    public void setTinting(boolean tinting) {
        if (config == null) {
            return;
        }
        if (this.tinting != tinting) {
            this.tinting = tinting;
            if (!this.tinting) {
                tintingLayer = -1;
                tintingId = -1;
                tintingGroup = -1;
                lastCircle = null;
            }
            invalidate();
        }
        if (listener != null) {
            listener.onTinting(tinting);
        }
    }

    /**
     * Zooms to the nearest unpainted circle of the chosen group; when the layer above it is shown,
     * the listener is first asked to switch to that layer. onTipChange(false) is sent whether or
     * not a circle was found.
     */
    public void moveToHint() {
        if (this.config == null) {
            return;
        }
        CircleInfo nextCircle = findNearestUntinted(chooseGroup);
        if (nextCircle != null) {
            int nextLayer = nextCircle.layerPosition + 1;
            if (nextLayer < getLayerNum() && config.isShow(nextLayer)) {
                if (listener != null) {
                    listener.onChangeLayer(nextLayer, false);
                }
            }
            moveToCircle(nextCircle);
        }
        if (listener != null) {
            listener.onTipChange(false);
        }
    }


    public void moveToCircleById(int id) {
        CircleInfo nextCircle = findCircleById(id);
        if (nextCircle != null) {
            moveToCircle(nextCircle);
        }
    }

    public void stopGesture() {
        canvasController.animateToFit();
    }

    /**
     * Ids are matched without the layer, over hidden layers too, so the first layer in the list
     * holding that id wins.
     */
    public CircleInfo findCircleById(int id) {
        if (this.config == null) {
            return null;
        }
        for (LayerInfo layerInfo : this.config.values()) {
            for (CircleInfo circle : layerInfo.values()) {
                if (circle.id == id) {
                    return circle;
                }
            }
        }
        return null;
    }


    /**
     * Box to screen coordinates, the inverse of the conversion in onCircleTouched; a null circle
     * gives null.
     */
    public com.tjbaobao.framework.entity.PointF getCirclePoint(CircleInfo circle) {
        if (circle != null) {
            float x = (circle.x + offsetX) * scale;
            float y = (circle.y + offsetY) * scale;
            return new com.tjbaobao.framework.entity.PointF(x, y);
        }
        return null;
    }

    public com.tjbaobao.framework.entity.PointF getCirclePointById(int id) {
        CircleInfo circle = findCircleById(id);
        return getCirclePoint(circle);
    }

    public void setTintingType(boolean b) {
        tintingType = b;
    }


    /**
     * Receives the controller's callbacks: transform updates, which become offsetX, offsetY and
     * scale, and touch events, which drive painting and pause or resume gameAnimView.
     */
    private class GestureListener extends OnGestureCanvasListener {
        @Override
        public void onUpdateValue(float x, float y, float s) {
            // The controller reports the translation in screen pixels; dividing by s turns it into
            // box units.
            offsetX = x / s;
            offsetY = y / s;
            scale = s;
            if (touchAnimView != null) {
                touchAnimView.setOffset(offsetX, offsetY, scale);
            }
            if (gameAnimView != null) {
                gameAnimView.setTransform(offsetX, offsetY, scale);
            }
            // The scale callback and invalidation happen only when this update runs on the main
            // thread.
            if (Tools.isMainThread()) {
                if (listener != null) {
                    listener.onScale(scale, minScale);
                }
                invalidate();
            }
        }

        @Override
        public void onDown(float x, float y) {
            super.onDown(x, y);
            if (!onlyMoveTinting) {
                // Outside tutorial mode a press less than 0.3 above minimum scale zooms in instead
                // of painting; onlyMoveTinting blocks painting by press altogether.
                if (scale < minScale + 0.3f && !tutorialMode) {
                    canvasController.zoomTo(minScale + 0.3f);
                } else {
                    // A press starts a new gesture, so the per-gesture key and errorMode are reset
                    // before handling it.
                    touching = true;
                    lastTouchKey = -1;
                    errorMode = -1;
                    handleTouch(x, y);
                }
            }
        }

        @Override
        public void onDownLong(float x, float y) {
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vib != null) {
                vib.vibrate(10);
            }
            // A long press paints like a press, even at minimum scale, after a short vibration.
            touching = true;
            lastTouchKey = -1;
            errorMode = -1;
            handleTouch(x, y);
            if (listener != null) {
                listener.onTipChange(hasUntintedInGroup(chooseGroup));
            }
        }

        @Override
        public void onDrag(float x, float y, float tx, float ty, float px, float py) {
            // Drag moves are not presses: they can paint, repaint or erase but never pick or
            // retexture a circle.
            touching = false;
            handleTouch(x, y);
        }

        @Override
        public void onSingleMove(float x, float y, float startX, float startY) {
            super.onSingleMove(x, y, startX, startY);
            if (gameAnimView != null) {
                gameAnimView.setStop(true);
            }
        }

        @Override
        public void onPointerScale(float x, float y, float scale, float scaleX, float scaleY, float rotate) {
            super.onPointerScale(x, y, scale, scaleX, scaleY, rotate);
            if (gameAnimView != null) {
                gameAnimView.setStop(true);
            }
        }

        @Override
        public void onTouchUp(int canvasType) {
            super.onTouchUp(canvasType);
            if (gameAnimView != null) {
                gameAnimView.setStop(false);
            }
            // Resets gesture state so the next gesture decides its own errorMode.
            lastTouchKey = -1;
            errorMode = -1;
            if (listener != null) {
                listener.onTipChange(hasUntintedInGroup(chooseGroup));
            }
        }

        @Override
        public void onFlingEnd(int canvasType) {
            super.onFlingEnd(canvasType);
            if (gameAnimView != null) {
                gameAnimView.setStop(false);
            }
        }
    }

    public int getColorBg() {
        return bgColor;
    }

    public int getChooseGroup() {
        return chooseGroup;
    }

    public int getChooseColor() {
        return chooseColor;
    }

    public boolean isLayerShow(int layer) {
        if (config == null) {
            return false;
        }
        return config.isShow(layer);
    }

    /**
     * 0 without a config, which makes getGroupFinishFlags return an empty array.
     */
    public int getLayerNum() {
        if (config == null) {
            return 0;
        }
        return config.values().size();
    }


    public GameConfigInfo getConfig() {
        return config;
    }

    /**
     * @param isTutorial isTutorial
     */
    public void setTutorialModel(boolean isTutorial) {
        tutorialMode = isTutorial;
    }


    /**
     * Saves the controller's minimum scale and lets the tutorial zoom out to 0.3 with no position
     * limit and no auto adjust; restoreTutorialScale undoes each of these.
     */
    public void setTutorialScaleAndCenter() {
        tutorialScale = canvasController.getMinScale();
        canvasController.setMinScale(0.3f);
        canvasController.zoomTo(0.3f);
        canvasController.setLimitRect((RectF) null);
        canvasController.setAutoAdjust(false);
    }

    public void restoreTutorialScale() {
        canvasController.setMinScale(tutorialScale);
        canvasController.setAutoAdjust(true);
        canvasController.setLimitRect(new RectF(0, 0, viewWidth, viewHeight));
    }

    /**
     * Animates so the box is centred at the current scale, or at the controller's minimum when the
     * current one is lower.
     */
    public void setScaleAndCenter() {
        float maxTutorialScale = this.scale;
        if (this.scale < canvasController.getMinScale()) {
            maxTutorialScale = canvasController.getMinScale();
        }
        float x = (viewWidth - bitmapWidth * maxTutorialScale) * 0.5f;
        float y = (viewHeight - bitmapHeight * maxTutorialScale) * 0.5f;
        canvasController.animateTo(x, y, maxTutorialScale);
    }

    public void setCantTinting(boolean cantTinting) {
        this.cantTinting = cantTinting;
    }

    public void setOnlyMoveTinting(boolean onlyMoveTinting) {
        this.onlyMoveTinting = onlyMoveTinting;
    }


    /**
     * Loads once, on the first layout with a non-zero size: restoreConfig runs on an IO thread
     * with the view size already set, the overlay gets background and config there too, and the
     * UI-thread part reports background and hint state and sets ready, after which onDraw and
     * onTouchEvent start working. laidOut keeps later layouts, e.g. after a resize, from loading
     * again.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        if (width != 0 && height != 0 && !laidOut) {
            laidOut = true;
            viewWidth = width;
            viewHeight = height;
            RxJavaUtil.runOnIOToUI(new RxJavaUtil.RxTask<Object>() {
                @Override
                public void onIOThread() {
                    restoreConfig();
                    if (gameAnimView != null) {
                        gameAnimView.setColorBg(bgColor);
                        gameAnimView.setConfig(config);
                    }
                }

                @Override
                public void onUIThread() {
                    if (listener != null) {
                        listener.onBgColorChange(bgColor != Color.WHITE);
                    }
                    if (listener != null) {
                        listener.onTipChange(hasUntintedInGroup(chooseGroup));
                    }
                    ready = true;
                    invalidate();
                }
            });
        }
    }

    public void setTouchAnimView(TouchAnimView touchAnimView) {
        this.touchAnimView = touchAnimView;
    }

    public void setGameAnimView(GameAnimView gameAnimView) {
        this.gameAnimView = gameAnimView;
    }
}
