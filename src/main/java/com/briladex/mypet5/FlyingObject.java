/*
 * A sprite thrown upward with a random sideways speed that falls under gravity and fades out.
 * update moves it and clears active once alpha reaches zero, and draw renders it centred on pos at
 * the stored scale.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class FlyingObject {
	Game g; 
	SpriteBatch b; 
	Assets a;
	
	boolean active;
	Vector2 pos = new Vector2(), vel = new Vector2();
	float scale, alpha, gravity, delta;
	
	Random gen = new Random();
	TextureRegion texture;
	
	int  coinFrame;
	float coinTime; 
	
	FlyingObject(Game g, TextureRegion texture, float x, float y, float scale, float alpha) {

		this.g = g; b = g.batch;
		this.texture = texture;
		this.scale = scale;
		a = g.a;
		
		this.scale = scale;
		this.active = true;
		this.alpha = alpha < 1? 1 : alpha;
		pos.set(x, y);
		gravity = 9f;
		
		// Horizontal speed is 30 to 170 pixels per second in either direction; upward speed is 220
		// to 320 pixels per second.
		vel.x = gen.nextFloat() * 140 + 30;
		if(gen.nextBoolean()) vel.x *= -1;
		vel.y = gen.nextFloat() * 100 + 220;
	}
	
	
	public void draw() {
		float curAlpha = alpha > 1 ? 1 : alpha;
		b.setColor(1.0f, 1.0f, 1.0f, curAlpha);
		
		b.draw(texture, pos.x - a.w(texture)/2, pos.y - a.h(texture)/2,
				a.w(texture)/2, a.h(texture)/2, a.w(texture), a.h(texture),
				scale, scale, 0);
		b.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public void update(float delta) {
		this.delta = delta;
		// Gravity lowers vertical speed by 450 pixels per second each second (9 × 50), capped at
		// 600 pixels per second downward. A start of 220 pixels per second peaks after about 0.49
		// seconds.
		vel.y -= gravity * delta * 50.0f;
		if(vel.y < -600) vel.y = -600;
		
		// Alpha falls by one unit per second. draw clamps values above 1, so a starting alpha over
		// 1 stays fully opaque longer before it fades.
		alpha -= delta;
		
		if(alpha < 0) {
			alpha = 0;
			active = false;
		}
		
		pos.x += vel.x * delta;
		pos.y += vel.y * delta;
	}
	
}
