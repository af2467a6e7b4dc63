/*
 * Turns a textured vertex grid into a soft, jelly-like surface. Each vertex carries a softness,
 * elasticity, resistance and horizontal and vertical rates, set one at a time by SetSoft or over a
 * circle by ExcuteSoftBrush. Only vertices with nonzero softness are cached in
 * _indexs_soft_vertex, and only those ever move. MotionGravity (around a point) and MotionAccel
 * (along a direction) give these vertices an offset and a swing target. CalcMotion, run from
 * OnEnterFrame, then swings each vertex back and forth with a shrinking amplitude until it rests
 * at zero offset; touches, accelerometer changes and delayed requests queued by the Reserve
 * methods feed those two motions.
 */
package Gix.android.flash;

import Gix.Xml.GXMLConvert;
import Gix.android.game.AAccmeterHandler;
import Gix.android.game.ATouchHandler;
import Gix.android.opengles.Vector2D;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * ускорения
 *  вертикальное/горизонтальное движение
 *  общий коэфициент
 *  масимум
 * жесткость
 * упругость
 * скорость упругости
 * сопротивление
 */
public class FLBitmapGixCake extends FLBitmapGrid {
	
	public static final String FL_OBJECT_TYPE = "bitmap_cake";
	private static final String LOG_TAG = "FLBitmapGixCake";

	// ------------------------------------------------------
	// Config
	public static boolean config_default_isUseMotion = true;
	public static boolean config_default_isUseTouchMotionGravity = true;
	public static boolean config_default_isUseTouchMotionAccel = true;
	
	// ------------------------------------------------------
	// События
	public static final String EVENT_MOTION_GRAVITY = "OnMotionGravity";
	/**
	 * Event names sent through dispatchEvent: the gravity one only from OnScreenTouch, the acc one
	 * from both OnScreenTouch and OnAccEvent.
	 */
	public static final String EVENT_MOTION_ACC = "OnMotionAcc";

	// ------------------------------------------------------
	// 
	/**
	 * Минимальный шаг вершины, если станет меньше - вернется к установленной точке.
	 */
	public float animate_stop_range = 0.010f;
	
	/**
	 * Жесткость индекса вершины, максимум.
	 */
	public final float MAX_SOFT = 1f;
	
	/**
	 * Жесткость индекса вершины, минимум.
	 */
	public final float MIN_SOFT = 0f;
	
	// ------------------------------------------------------
	// Общее
	/**
	 * Общий множитель для расчета гравитации и удара.
	 */
	public float basePowerGravity = 50f;
	/**
	 * Множитель для расчета инерции изменения.
	 */
	public float basePowerAcc = 50f;
	/**
	 * Дефолтное количество анимационных шагов, умноженное на (1 - упругость).
	 */
	public int baseAnimateCount = 15;
	/**
	 * Флаг использования эффектов изменения от касаний и движения.
	 */
	public boolean isUseMotion = true;
	

	// ------------------------------------------------------
	// Касания
	public boolean isUseTouchMotionGravity = true;
	/**
	 * These two flags gate touch handling: touches inside the object's bounds go to MotionGravity,
	 * touches outside go to MotionAccel.
	 */
	public boolean isUseTouchMotionAccel = true;

	/**
	 * Passed as radius_gravity for touch-driven MotionGravity; soft vertices farther than this
	 * from the touch are left alone.
	 */
	public float act_touchSizeMotionGravity = 150f;
	/**
	 * Passed as radius_press; within this distance of the touch a vertex gets the full gravityMax
	 * share.
	 */
	public float act_touchSizeMotionPress = 50f;

	/**
	 * With max 1 and min 0, the touch gravity share falls linearly from 1 at
	 * act_touchSizeMotionPress to 0 at act_touchSizeMotionGravity.
	 */
	public float act_touchGravityMotionGravityMax = 1f;
	public float act_touchGravityMotionGravityMin = 0f;
	
	// ------------------------------------------------------
	// Движение
	public float act_touchGravityMotionAccel = 1f;
	/**
	 * Multiplies the rotated accelerometer delta in OnAccEvent before it is handed to MotionAccel.
	 */
	public float act_accMetorPower = 50f;
	

	// ------------------------------------------------------
	// Полигональные данные
	/**
	 * Мягкость вершин по индексам. 0 - вершина не мнется.
	 */
	protected float[] _indices_soft;
	/**
	 * Коэфициент на часть упругости вершины.
	 */
	protected float[] _indices_elastic;
	/**
	 * Коэфициент на часть сопротивления вершины.
	 */
	protected float[] _indices_resist;
	/**
	 * Максимальный счетчик анимации вершины.
	 */
	protected float[] _indices_animate_count_max;
	/**
	 * Текущий счетчик анимации вершины.
	 */
	protected float[] _indices_animate_count_current;
	/**
	 * Коэфициент горизонтального движения вершины.
	 */
	protected float[] _indices_rate_h;
	/**
	 * Коэфициент вертикального движения вершины.
	 */
	protected float[] _indices_rate_v;
	/**
	 * Таргет для высчета изменения вершин.
	 */
	protected float[] _vertices_ani_move_target;
	/**
	 * Преыдущие точки для высчета изменения вершин.
	 */
	protected float[] _vertices_ani_prev_position;
	/**
	 * Кеш вершин, которые могут мяться с настройками.
	 */
	protected int[] _indexs_soft_vertex;
	/**
	 * Кеш количества вершин, которые могут мяться с настройками.
	 */
	protected int _count_soft_vertex;
	
	// ------------------------------------------------------
	// Кисти
	public static class CakeBrush{
		
		// Прибавлять к текущей мягкости или заменять
		public boolean isAdd;
		// Центр X и Y
		public float x, y;
		// В каком радиусе влияет
		public float radius;
		// Прирост или установка жесткости
		public float strength;
		// Упругость
		public float elastic;
		// Сопротивление
		public float resist;
		// горизонтальный влияние
		public float rate_h;
		// вертикальный влияние
		public float rate_v;
		
		/**
		 * Fills every field from the node by attribute name, so the brush can then be applied with
		 * ExcuteSoftBrush(CakeBrush).
		 */
		public void ParseFromXML(Node tx_brush) {
			isAdd = GXMLConvert.ToBoolean(tx_brush, "isAdd");
			x = GXMLConvert.ToFloat(tx_brush, "x");
			y = GXMLConvert.ToFloat(tx_brush, "y");
			radius = GXMLConvert.ToFloat(tx_brush, "radius");
			strength = GXMLConvert.ToFloat(tx_brush, "strength");
			elastic = GXMLConvert.ToFloat(tx_brush, "elastic");
			resist = GXMLConvert.ToFloat(tx_brush, "resist");
			
			// Missing rates default to 1, so a brush lets vertices move on both axes unless the
			// XML says otherwise.
			rate_v = GXMLConvert.ToFloat(tx_brush, "rate_v", 1f);
			rate_h = GXMLConvert.ToFloat(tx_brush, "rate_h", 1f);
			
		}
		
		
	}

	// ------------------------------------------------------
	// Ожидающие события движения
	public static class CakeMotionGravity{
		
		// Центр X и Y
		public float x, y;
		// Радиус влияния гравитации
		public float radius_gravity;
		// Радиус полного воздействия на вершины
		public float radius_press;
		// Максимум и минимум зависимости растояния от гравитации
		public float gravityMax, gravityMin;
		
		// Направление: отталкивание или притяжение
		public boolean isPush;
		// Количество кадров до срабатывания
		public int count_delay;
		
		/**
		 * Copies each argument into the matching field; count_delay counts OnEnterFrame calls
		 * before the queued gravity fires.
		 */
		public static CakeMotionGravity New(float f_x, float f_y, float f_radius_gravity, 
				float f_radius_press, float f_gravityMax, float f_gravityMin, boolean bPush, int i_count_delay) {
			CakeMotionGravity rlt = new CakeMotionGravity();
			
			rlt.x = f_x;
			rlt.y = f_y;
			rlt.radius_gravity = f_radius_gravity;
			rlt.radius_press = f_radius_press;
			rlt.gravityMax = f_gravityMax;
			rlt.gravityMin = f_gravityMin;
			rlt.isPush = bPush;
			rlt.count_delay = i_count_delay;			
			
			return rlt;
		}
		
	}
	
	public static class CakeMotionAccel{
		
		// Центр X и Y
		public float x, y;
		// Основная величина акки
		public float gravity;
		
		// Количество кадров до срабатывания
		public int count_delay;
		
		public static CakeMotionAccel New(float f_x, float f_y, 
				float f_gravity, int i_count_delay) {
			CakeMotionAccel rlt = new CakeMotionAccel();
			
			rlt.x = f_x;
			rlt.y = f_y;
			rlt.gravity = f_gravity;
			rlt.count_delay = i_count_delay;	
			
			return rlt;
		}
		
	}

	/**
	 * Filled by the Reserve methods and drained in OnEnterFrame; the gravity list is created in
	 * the constructor, the accel list only on first use.
	 */
	private ArrayList<CakeMotionAccel> _reserved_motions_acc;
	private ArrayList<CakeMotionGravity> _reserverd_motions_gravity;
	
	/**
	 * Frames left before OnAccEvent reacts again; it is set to 2 after each handled event and
	 * counted down in OnEnterFrame, where it stops at -1.
	 */
	private int _count_prevent_acc_event;
	// ------------------------------------------------------
	// 
	public static FLBitmapGrid New(int iGridW, int iGridH) {
		// Declared to return the base type, but it still builds a cake grid.
		return FLBitmapGixCake.New_3(iGridW, iGridH);
	}
	
	public static FLBitmapGixCake New_3(int iGridW, int iGridH) {
		FLBitmapGixCake rlt = new FLBitmapGixCake();
		rlt.initWith_grid(iGridW, iGridH);
		return rlt;
	}
	
	public static FLBitmapGixCake NewWith(String sFileName, boolean bIsReadFromAsset, int iGridW, int iGridH) {
		FLBitmapGixCake rlt = new FLBitmapGixCake();
		rlt.initWith_file_grid(sFileName, bIsReadFromAsset, iGridW, iGridH);
		return rlt;
	}
	
	public FLBitmapGixCake() {
		// Starting at zero lets the very first accelerometer event through.
		_count_prevent_acc_event = 0;
		_reserverd_motions_gravity = new ArrayList<FLBitmapGixCake.CakeMotionGravity>();
	}	
	
	@Override
	public void Dispose() {	
		// After the base disposal the per-vertex arrays and queues are dropped; _count_soft_vertex
		// is zeroed so the motion loops run zero times.
		super.Dispose();
		
		_indices_soft = null;
		_indices_elastic = null;
		_indices_resist = null;
		_indices_animate_count_max = null;
		_indices_animate_count_current = null;
		_vertices_ani_move_target = null;
		_vertices_ani_prev_position = null;	
		_indexs_soft_vertex = null;
		_count_soft_vertex = 0;
		_reserved_motions_acc = null;
		_reserverd_motions_gravity = null;
	}
	
	@Override
	protected void init() {
		super.init();
		
		// Copies the static defaults into this instance, so later changes to config_default_*
		// leave objects already initialized untouched.
		isUseMotion = config_default_isUseMotion;
		isUseTouchMotionGravity = config_default_isUseTouchMotionGravity;
		isUseTouchMotionAccel = config_default_isUseTouchMotionAccel;
	}
	
	@Override
	public void initWith_grid(int iGridW, int iGridH) {
		super.initWith_grid(iGridW, iGridH);
		
		// Both grid initializers set these after the base setup, so a cake made by New, New_3 or
		// NewWith starts with touch and accelerometer input on.
		touchEnabled = true;
		accEnabled = true;
	}
	@Override
	public void initWith_file_grid(String sFileName, boolean bIsReadFromAsset, int iGridW, int iGridH) {
		super.initWith_file_grid(sFileName, bIsReadFromAsset, iGridW, iGridH);
		
		touchEnabled = true;
		accEnabled = true;
	}	
	
	@Override
	protected void InitPolygon() {
		// The base call comes first because it sets _count_vertex and _count_vertex_array, which
		// size every array below; position arrays hold three floats per vertex, matching the
		// vertexIndex * 3 indexing used elsewhere.
		super.InitPolygon();
		
		_vertices_ani_move_target = new float[_count_vertex_array];
		_vertices_ani_prev_position = new float[_count_vertex_array];
		
		int i = 0;
		for (i = 0; i < _count_vertex_array; i++) {
			_vertices_ani_move_target[i] = 0f;
			_vertices_ani_prev_position[i] = 0f;
		}
		
		// Мягкость вершин
		_indices_soft = new float[_count_vertex];
		// Упругость вершин
		_indices_elastic = new float[_count_vertex];
		// Сопротивление вершин
		_indices_resist = new float[_count_vertex];	
		
		// Коэфициенты горизонтального и вертикального движения
		_indices_rate_h = new float[_count_vertex];
		_indices_rate_v = new float[_count_vertex];
		
		// Максималное количество кадров для анимации
		_indices_animate_count_max = new float[_count_vertex];
		_indices_animate_count_current = new float[_count_vertex];		
		
		for (i = 0; i < _count_vertex; i++) {
			_indices_soft[i] = 0f;
			_indices_elastic[i] = 0f;
			_indices_resist[i] = 0f;
			_indices_animate_count_max[i] = 0f;
			_indices_animate_count_current[i] = 0f;
		}
		
		// The cache starts empty, so no vertex moves until SetSoft or ExcuteSoftBrush gives one a
		// nonzero softness.
		_indexs_soft_vertex = new int[0];
		_count_soft_vertex = 0;	
	}		
	
	/**
	 * Records the vertex's current offset as the start of a swing and (fx, fy, fz) as its end, and
	 * sets both counters to iAnimCount, so CalcMotion's first pass has progress 1 and lands
	 * exactly on the target.
	 */
	protected void SetVertexMoveTarget(int vertexIndex, float fx, float fy, float fz, float iAnimCount) {
		int dataIndexOfVertex = vertexIndex * 3;
		
		// An out-of-range vertexIndex throws inside this block and is only printed.
		try {
			_vertices_ani_prev_position[dataIndexOfVertex] = _vertices_move[dataIndexOfVertex];
			_vertices_ani_prev_position[dataIndexOfVertex + 1] = _vertices_move[dataIndexOfVertex + 1];
			_vertices_ani_prev_position[dataIndexOfVertex + 2] = _vertices_move[dataIndexOfVertex + 2];			
			
			_vertices_ani_move_target[dataIndexOfVertex] = fx;
			_vertices_ani_move_target[dataIndexOfVertex + 1] = fy;
			_vertices_ani_move_target[dataIndexOfVertex + 2] = fz;	
			_indices_animate_count_current[vertexIndex] = iAnimCount;
			_indices_animate_count_max[vertexIndex] = iAnimCount;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void SetSoft(int idx, float strength, float elastic, float resist, float rate_h, float rate_v) {
		this.SetSoft(idx, strength, elastic, resist, true, rate_h, rate_v);
	}
	
	public void SetSoft(int idx, float strength, float elastic, float resist, boolean bRefreshCache, 
			float rate_h, float rate_v) {
		// Resistance is clamped to 0..1, so the factor (1 - resist) used in CalcMotion also stays
		// within 0..1.
		if (resist > 1) {
			resist = 1;
		}
		
		// An index outside the arrays is printed and ignored, but the cache is still refreshed
		// below.
		try {
			
			if (resist < 0f) resist = 0f;
			
			_indices_soft[idx] = strength;
			_indices_elastic[idx] = elastic;
			_indices_resist[idx] = resist;				
			_indices_rate_h[idx] = rate_h;
			_indices_rate_v[idx] = rate_v;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (bRefreshCache) {
			RefreshSoftVertexIndexs();
		}
	}
	
	/**
	 * Rebuilds the list of soft vertices in two passes, first counting to size the array and then
	 * filling it in ascending vertex order; a strength of 0 drops a vertex from every motion loop,
	 * while negative values still count as soft.
	 */
	protected void RefreshSoftVertexIndexs() {
		if (_indices_soft != null){
			
			this._count_soft_vertex = 0;
			
			int i = 0;
			for (i = 0; i < this._count_vertex; i++) {
				if (_indices_soft[i] != 0) {
					this._count_soft_vertex++;
				}
			}
			this._indexs_soft_vertex = new int[this._count_soft_vertex];
			
			int iCount = 0;
			for (i = 0; i < _count_vertex; i++) {
				if (_indices_soft[i] != 0) {
					this._indexs_soft_vertex[iCount] = i;
					iCount++;
				}
			}
			
		}
	}
	
	/**
	 * Each of these getters returns 0 for an index outside 0.._count_vertex-1 instead of throwing.
	 */
	protected float GetVertexSoft(int idx) {
		if (idx >= 0 && idx < _count_vertex) {
			return _indices_soft[idx];
		}
		else {
			return 0f;
		}
	}
	protected float GetVertexElastic(int idx) {
		if (idx >= 0 && idx < _count_vertex) {
			return _indices_elastic[idx];
		}
		else {
			return 0f;
		}
	}
	protected float GetVertexResist(int idx) {
		if (idx >= 0 && idx < _count_vertex) {
			return _indices_resist[idx];
		}
		else {
			return 0f;
		}
	}
	protected float GetVertexRateH(int idx) {
		if (idx >= 0 && idx < _count_vertex) {
			return _indices_rate_h[idx];
		}
		else {
			return 0f;
		}
	}
	protected float GetVertexRateV(int idx) {
		if (idx >= 0 && idx < _count_vertex) {
			return _indices_rate_v[idx];
		}
		else {
			return 0f;
		}
	}	
	
	public void ExcuteSoftBrush(CakeBrush brush){
		this.ExcuteSoftBrush(brush.isAdd, brush.x, brush.y, 
				brush.radius, brush.strength, brush.elastic, brush.resist,
				brush.rate_h, brush.rate_v);
	}
	
	public void ExcuteSoftBrush(boolean bAddStrength, float x, float y, 
			float radius, float strengthMax0to1, 
			float elastic, float resist, float rate_h, float rate_v) {
		
		// Every vertex in the grid is tested, not just the cached soft ones, so a brush can make
		// hard vertices soft; distance is taken from original positions.
		for (int i = 0; i < _count_vertex; i++) {
			float ix = this.GetVertexOriginalX(i);
			float iy = this.GetVertexOriginalY(i);
			float dist = Vector2D.Distance(ix, iy, x, y);
			
			if (dist <= radius) {
				// расчет мягкости исходя из рассояния
				float vertext_soft = strengthMax0to1 * (1f - dist/radius);
				
				
				// In add mode the value is stacked on the current softness, e.g. 0.6 + 0.7 = 1.3,
				// then capped at MAX_SOFT (1); elastic, resist and rates are replaced in both
				// modes.
				if (bAddStrength) {
					vertext_soft += this.GetVertexSoft(i);
				}
				
				if (vertext_soft > MAX_SOFT) {
					vertext_soft = MAX_SOFT;
				}
				
				// The cache refresh is skipped for each vertex and done once after the loop.
				SetSoft(i, vertext_soft, elastic, resist, false, rate_h, rate_v);
			}
			
		}
		
		RefreshSoftVertexIndexs();
	}
	
	// Случай заталкивания вершин внутрь к центру
	public void MotionGravity(float x, float y, float radius_gravity, float radius_press,
			float gravityMax, float gravityMin, boolean bPush) {
		
		// Does nothing while isUseMotion is false; only cached soft vertices are tested, measured
		// from their original positions.
		if (isUseMotion) {
			float iAnimCount = 0f;
			int iVertexIDX = 0;
			float fGravityRange = gravityMax - gravityMin;
			float fDistRange = radius_gravity - radius_press;
			float f_soft = 0f, f_elastic = 0f, f_rate_h = 0f, f_rate_v = 0f, f_gravity_rate_on_dist = 0f;
			float gravity_on_vertext = 0f;
			float xAdd = 0f, yAdd = 0f, zAdd = 0f;
			
			float radian = 0f;
			
			float ix = 0f, iy = 0f, dist = 0f;
			
			for (int i = 0; i < _count_soft_vertex; i++) {
				
				iVertexIDX = _indexs_soft_vertex[i];
				ix = GetVertexOriginalX(iVertexIDX);
				iy = GetVertexOriginalY(iVertexIDX);
				dist = Vector2D.Distance(ix, iy, x, y);
				
				if (dist <= radius_gravity) {
					f_soft = this.GetVertexSoft(iVertexIDX);
					f_elastic = this.GetVertexElastic(iVertexIDX);	
					f_rate_h = this.GetVertexRateH(iVertexIDX);
					f_rate_v = this.GetVertexRateV(iVertexIDX);
					
					radian = Vector2D.GetRaidan(x, y, ix, iy);
					
					// Inside radius_press the full share applies; between the radii it falls
					// linearly, so with press 50, gravity 150 and a vertex 100 away the rate is 1
					// - 50/100 = 0.5. When both radii are equal this else branch is never reached,
					// so a zero fDistRange is never divided by.
					if (dist <= radius_press) {
						f_gravity_rate_on_dist = 1f;
					}
					else {
						f_gravity_rate_on_dist = 1f - (dist - radius_press)/fDistRange;
					}
					
					// Continuing the example with basePowerGravity 50, soft 1, gravityMax 1 and
					// gravityMin 0: 50 * 1 * (0 + 1 * 0.5) = 25. The cap keeps the shift no larger
					// than the vertex's distance from the centre point.
					gravity_on_vertext = basePowerGravity * f_soft * (gravityMin + fGravityRange * f_gravity_rate_on_dist);
					if (gravity_on_vertext > dist) {
						gravity_on_vertext = dist;
					}
					
					// bPush flips the sign of the offset along the line from the centre to the
					// vertex; rate_h and rate_v scale each axis, so a rate of 0 pins that axis.
					xAdd = (bPush ? -1 : 1) * Vector2D.GetXByRadian(radian, gravity_on_vertext) * f_rate_h;
					yAdd = (bPush ? -1 : 1) * Vector2D.GetYByRadian(radian, gravity_on_vertext) * f_rate_v;
					zAdd = (bPush ? -1 : 1) * 0;
					// More elastic vertices get fewer frames per swing: elastic 0.5 gives 15 * 0.5
					// = 7.5, while elastic 1 or more gives 0 or less and is raised to 1.
					iAnimCount = baseAnimateCount * (1 - f_elastic);
					if (iAnimCount < 1f) {
						iAnimCount = 1f;
					}
					
					// Присвоение данных
					SetVertexMove(iVertexIDX, xAdd, yAdd, zAdd);
					SetVertexMoveTarget(iVertexIDX, xAdd, yAdd, zAdd, iAnimCount);
				}
				
			}
		}		
		
	}	
	
	// Смещение всех мягких вершин в направлении вектора (x, y)
	public void MotionAccel(float x, float y, float gravity) {
		
		if (isUseMotion) {
			float iAnimCount = 0f;
			int iVertexIDX = 0;
			float f_soft = 0f, f_elastic = 0f, f_rate_h = 0f, f_rate_v = 0f;
			float gravity_on_vertext = 0f;
			float xAdd = 0f, yAdd = 0f, zAdd = 0f;
			
			// Only the direction of (x, y) is used here; its length does not enter the shift.
			float radian = Vector2D.GetRaidan(0f, 0f, x, y);
			
			for (int i = 0; i < _count_soft_vertex; i++) {
				
				iVertexIDX = _indexs_soft_vertex[i];
				
				f_soft = this.GetVertexSoft(iVertexIDX);
				f_elastic = this.GetVertexElastic(iVertexIDX);	
				f_rate_h = this.GetVertexRateH(iVertexIDX);
				f_rate_v = this.GetVertexRateV(iVertexIDX);
				
				// The shift size is basePowerAcc * gravity * soft, independent of where the vertex
				// lies: with 50, 1 and soft 0.4 the vertex moves 20 units along the direction,
				// then scaled per axis by its rates.
				gravity_on_vertext = basePowerAcc * gravity * f_soft;
				
				xAdd = Vector2D.GetXByRadian(radian, gravity_on_vertext) * f_rate_h;
				yAdd = Vector2D.GetYByRadian(radian, gravity_on_vertext) * f_rate_v;
				zAdd = 0f;
				
				iAnimCount = baseAnimateCount * (1 - f_elastic);
				if (iAnimCount < 1f) {
					iAnimCount = 1f;
				}
				
				// Присвоение данных
				SetVertexMove(iVertexIDX, xAdd, yAdd, zAdd);
				SetVertexMoveTarget(iVertexIDX, xAdd, yAdd, zAdd, iAnimCount);				
			}
		}		
		
	}	
	
	// просчет затухания колебаний вершин
	protected void CalcMotion() {
		
		int iVertexIDX = 0, dataIndexOfVertex = 0;
		
		float iAnimCount = 0f;
		float iAnimCountMax = 0f;
		float f_elastic = 0f;
		float fProgress = 0f;

		float x = 0, y = 0, z = 0;
		float prevX, prevY, prevZ;
		float targetX, targetY, targetZ;
		
		float f_resist = 0f;
		
		// Each running soft vertex is placed between its previous point and its target by
		// counter/max, and the counter grows by the vertex's elasticity each frame, so one swing
		// takes about max / elastic frames.
		for (int i = 0; i < _count_soft_vertex; i++) {
			iVertexIDX = _indexs_soft_vertex[i];
			iAnimCount = this._indices_animate_count_current[iVertexIDX];
			iAnimCountMax = this._indices_animate_count_max[iVertexIDX];
			
			// A max of 0 marks a vertex at rest or never set in motion.
			if (iAnimCountMax <= 0) {
				continue;
			}
			
			f_elastic = this.GetVertexElastic(iVertexIDX);
			// Опередляем смещение
			dataIndexOfVertex = iVertexIDX * 3;
			prevX = this._vertices_ani_prev_position[dataIndexOfVertex];
			prevY = this._vertices_ani_prev_position[dataIndexOfVertex + 1];
			prevZ = this._vertices_ani_prev_position[dataIndexOfVertex + 2];
			targetX = this._vertices_ani_move_target[dataIndexOfVertex];
			targetY = this._vertices_ani_move_target[dataIndexOfVertex + 1];
			targetZ = this._vertices_ani_move_target[dataIndexOfVertex + 2];
			
			// Опередлдяем значение фрэйма
			fProgress = iAnimCount/iAnimCountMax;
			
			// Интерполяция между предыдущей и целевой точкой
			x = prevX + (targetX - prevX) * fProgress;
			y = prevY + (targetY - prevY) * fProgress;
			z = prevZ + (targetZ - prevZ) * fProgress;
			
			// Новое положение
			this.SetVertexMove(iVertexIDX, x, y, z);
			
			// Поставновка нового счетчика
			iAnimCount += f_elastic;
			if (iAnimCount >= iAnimCountMax) {
				iAnimCount -= iAnimCountMax;
				
				_vertices_ani_prev_position[dataIndexOfVertex] = targetX;
				_vertices_ani_prev_position[dataIndexOfVertex + 1] = targetY;
				_vertices_ani_prev_position[dataIndexOfVertex + 2] = targetZ;
				// Поворот в другую сторону, если есть упругость и она еще не вырвалась.
				f_resist = this.GetVertexResist(iVertexIDX);
				// Each swing reverses direction and shrinks by elastic * (1 - resist), giving 10,
				// -5, 2.5, -1.25 and so on for elastic 0.5; with elastic 0 or resist 1 the next
				// target is 0 and the vertex stops at once.
				targetX *= -1.0f * f_elastic * (1.0f - f_resist);
				targetY *= -1.0f * f_elastic * (1.0f - f_resist);
				targetZ *= -1.0f * f_elastic * (1.0f - f_resist);
				
				// Остановка анимации при малом смещении
				if (Math.abs(targetX) < animate_stop_range && 
						Math.abs(targetY) < animate_stop_range &&
						Math.abs(targetZ) < animate_stop_range) {
					
					SetVertexMove(iVertexIDX, 0f, 0f, 0f);
					_indices_animate_count_current[iVertexIDX] = 0;
					_indices_animate_count_max[iVertexIDX] = 0;
					
					_vertices_ani_prev_position[dataIndexOfVertex] = 0;
					_vertices_ani_prev_position[dataIndexOfVertex + 1] = 0;		
					_vertices_ani_prev_position[dataIndexOfVertex + 2] = 0;	
					
					_vertices_ani_move_target[dataIndexOfVertex] = 0;
					_vertices_ani_move_target[dataIndexOfVertex + 1] = 0;		
					_vertices_ani_move_target[dataIndexOfVertex + 2] = 0;		
				}
				else {
					_vertices_ani_move_target[dataIndexOfVertex] = targetX;
					_vertices_ani_move_target[dataIndexOfVertex + 1] = targetY;		
					_vertices_ani_move_target[dataIndexOfVertex + 2] = targetZ;	
				}
				
				
			}
			
			_indices_animate_count_current[iVertexIDX] = iAnimCount;
		}
		
	}	
	
	// резервирование действия, выполняется в OnEnterFrame по истечении задержки
	public void ReserveMotionAccel(CakeMotionAccel m) {
		// Requests made after disposal are dropped.
		if (_isDisposed) {
			return;
		}
		
		if (this._reserved_motions_acc == null) {
			this._reserved_motions_acc = new ArrayList<FLBitmapGixCake.CakeMotionAccel>();
		}
		
		this._reserved_motions_acc.add(m);
	}
	
	// резервирование действия, выполняется в OnEnterFrame по истечении задержки
	public void ReserveMotionGravity(CakeMotionGravity m) {
		
		if (_isDisposed) {
			return;
		}
		
		if (this._reserverd_motions_gravity == null) {
			this._reserverd_motions_gravity = new ArrayList<FLBitmapGixCake.CakeMotionGravity>();
		}
		
		this._reserverd_motions_gravity.add(m);
	}	

	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		
		if (_isDisposed) {
			return;
		}
		
		// With the 2 set in OnAccEvent, this countdown lets the next accelerometer event through
		// two frames later.
		if (_count_prevent_acc_event >= 0) {
			_count_prevent_acc_event--;
		}
		
		// Running swings advance before queued motions fire; a motion fired below starts swinging
		// on the next frame.
		this.CalcMotion();
	

		int iLen = 0;
		int i = 0;
		
		CakeMotionAccel acc = null;
		
		if (_reserved_motions_acc != null) {
			
			iLen = _reserved_motions_acc.size();
			for (i = 0; i < iLen; i++) {
				acc = _reserved_motions_acc.get(i);
				if (acc == null) {
					continue;
				}

				// A delay of 0 or 1 fires on the first frame the entry is seen, a delay of 3 on
				// the third; null entries stay in the list and are skipped.
				acc.count_delay--;
				if (acc.count_delay <= 0) {
					// The entry is removed before its motion runs, and stepping i and iLen back
					// keeps the entry that shifts into this slot from being skipped.
					_reserved_motions_acc.remove(i);

					this.MotionAccel(acc.x, acc.y, 
							acc.gravity);

					i--;
					iLen--;
				}

			}
			
		}
		
		CakeMotionGravity grv = null;

		if (_reserverd_motions_gravity != null) {
			iLen = _reserverd_motions_gravity.size();
			for (i = 0; i < iLen; i++) {
				grv = _reserverd_motions_gravity.get(i);
				if (grv == null) {
					continue;
				}

				grv.count_delay--;
				if (grv.count_delay <= 0) {
					_reserverd_motions_gravity.remove(i);

					this.MotionGravity(grv.x, grv.y, 
							grv.radius_gravity, grv.radius_press,
							grv.gravityMax, grv.gravityMin, grv.isPush);

					i--;
					iLen--;
				}

			}
			
		}
	}
	@Override
	public void OnScreenTouch(ATouchHandler.TouchEventList tEvents) {
		super.OnScreenTouch(tEvents);
		
		if (isUseTouchMotionGravity || isUseTouchMotionAccel) {
			if (tEvents.touchCount > 0) {
				
				ATouchHandler.TouchingStatus te = null;
				
				int ix = 0, iy = 0, i = 0;
				float iX_local = 0f, iY_local = 0f;
				float[] arr_local = new float[2];
				float[] arr_last_local = new float[2];
				
				boolean inBound = false;
				
				// Each active touch is handled separately, so two touches can trigger two motions
				// and two events in one call; the last reported position is used both for the
				// bound test and for the local point.
				for (i = 0; i < tEvents.touchCount; i++) {
					te = tEvents.touching.get(i);
				
					ix = te.x_last;
					iy = te.y_last;
					
					inBound = this.CheckInBound(ix, iy);
					
					// Inside the bounds the touch pushes with the act_touch* settings at its local
					// point.
					if (isUseTouchMotionGravity && inBound) {
						arr_local = this.GlobalToLocal(ix, iy);
						iX_local = arr_local[0];
						iY_local = arr_local[1];
					
						// Событие для точек на объекте
						this.MotionGravity(iX_local, iY_local, act_touchSizeMotionGravity, act_touchSizeMotionPress,
								act_touchGravityMotionGravityMax, act_touchGravityMotionGravityMin, true);
						
						
						this.dispatchEvent(EVENT_MOTION_GRAVITY);
					}
					
					// Outside the bounds the vector runs from the object's centre (half width,
					// half height in local space) to the touch, and MotionAccel shifts the soft
					// vertices along that direction.
					if (isUseTouchMotionAccel && !inBound) {
						arr_last_local = this.GlobalToLocal(te.x_last, te.y_last);
						iX_local = arr_last_local[0] - this.width / 2;
						iY_local = arr_last_local[1] - this.height / 2;	
						
						// Событие для точек вне объекта
						this.MotionAccel(iX_local, iY_local, act_touchGravityMotionAccel);
						
						
						this.dispatchEvent(EVENT_MOTION_ACC);
					}					
					
				}
				
			}
		}
	}
	@Override
	public void OnAccEvent(ArrayList<AAccmeterHandler.AccEvent> tEvents) {
		super.OnAccEvent(tEvents);
		
		// Ignored while the throttle set at the end of this method is still positive.
		if (_count_prevent_acc_event > 0) {
			return;
		}
		
		if (tEvents == null || tEvents.size() <= 0) {
			return;
		}
		
		// Первое срабатывание считается верным.
		AAccmeterHandler.AccEvent evt = tEvents.get(0);
		float iX_local = 0f, iY_local = 0f;
		
		// Перевод в локальные векторы 
		if (Stage.isLandscape) {
			iX_local = evt.y_next - evt.y_prev;
		}
		else {
			iX_local = evt.x_next - evt.x_prev;
		}
		
		if (Stage.isLandscape) {
			iY_local = evt.x_next - evt.x_prev;
		}
		else {
			iY_local = evt.y_next - evt.y_prev;
		}
		
		// Поворачиваем вектор на угол поворота объекта
		float dist_original = Vector2D.Distance(0f, 0f, iX_local, iY_local);
		float angle_original = Vector2D.GetAngle(0f, 0f, iX_local, iY_local);
		
		// Subtracting the object's rotation (in degrees, converted below) turns the screen-space
		// vector into the object's local frame while keeping its length.
		float angle_rotate = angle_original - this._cache_rotation;
		
		// Перевод градусов в радианы
		float radian_rotate = Vector2D.AngleToRadian(angle_rotate);
		
		iX_local = Vector2D.GetXByRadian(radian_rotate, dist_original);
		iY_local = Vector2D.GetYByRadian(radian_rotate, dist_original);
		
		iX_local *= act_accMetorPower;
		iY_local *= act_accMetorPower;
		
		// Событие для точек на объекте
		this.MotionAccel(iX_local, iY_local, act_touchGravityMotionAccel);
		
		_count_prevent_acc_event = 2;
		
		this.dispatchEvent(EVENT_MOTION_ACC);
		
	}
	
}
