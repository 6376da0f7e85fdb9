package com.alrevio.ui.units;

import com.solmerex.render.Texture;
import com.alrevio.game.AnimationSprite;

// 하위 드로잉 유닛들의 공통 기반 클래스  
public class BaseDrawUnit extends AnimationSprite {

	// 서브 클래스에서 새로운 이미지를 설정할 타이밍이 있다면 오버라이딩하면 된다.
	public void setImage(Texture image) {
	}
}
