/*
 * Moves a displayed value toward a target value one step per frame, so gauges slide instead of
 * jumping. Set methods without Display change only the target, which OnEnterFrame then approaches;
 * the AndDisplay variants also move the shown value at once. OnEnterFrame must run each frame to
 * advance the display and recompute its ratio to the maximum.
 */
package Gix.util;

public class GValueCounter
{
	private float _value_current = 0 ;
	private float _value_max = 0 ;
	public float speed = 0.1f;
	public float minimum_change = 0.1f ;
	
	private float _display_percent= 0 ;
	public float display_percent(){return _display_percent;}

	private float _display_value = 0 ;
	public float display_value(){return _display_value;}
	
	public void SetCounter(float f_v_current, float f_v_max){
		_value_current = f_v_current ;
		_value_max = f_v_max ;
	}
	public void SetCounterAndDisplay(float f_v_current, float f_v_max){
		_value_current = f_v_current ;
		_value_max = f_v_max ;
		_display_value = f_v_current;
	}
	
	public void SetValue(float f_v_current){
		_value_current = f_v_current ;
	}
	public void SetValueAndDisplay(float f_v_current){
		_value_current = f_v_current ;
		_display_value = f_v_current;
	}
	
	public void SetMax(float f_v_max){
		_value_max = f_v_max ;
	}
	
	public void OnEnterFrame(){
		if(_display_value != _value_current)
		{
			float diff = _value_current - _display_value ;
			if(diff >= minimum_change * -1f && diff <= minimum_change ){
				_display_value = _value_current ;
			}
			else
			{
				// Each frame closes a speed fraction of the gap, but never less than
				// minimum_change. Example with speed 0.1 and minimum 0.1: display 0 toward 10
				// steps by 1.0; at display 9.5 the step 0.05 is raised to 0.1; once the gap is
				// within 0.1 the display snaps to the target.
				float changeV = (diff)*speed ;
				if(changeV >= minimum_change * -1f && changeV <= minimum_change){
					if(_display_value < _value_current)
						changeV = minimum_change ;
					else
						changeV = minimum_change * -1f ;
				}
				_display_value+= changeV ;
			}
		}
		
		// A zero maximum gives 0 percent instead of dividing by zero; the ratio is not clamped, so
		// a display above the maximum gives more than 1.
		if (_value_max == 0){
			_display_percent = 0 ;
		}
		else{
			_display_percent = _display_value/_value_max;
		}
	}
}
