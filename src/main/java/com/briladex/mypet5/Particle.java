/*
 * Keeps a pooled effect at its spawn point. draw re-applies the position with a vertical
 * adjustment each frame, so the effect moves with the scene, then advances and renders the effect.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Particle {
  float startX, startY;
  ParticleEffectPool.PooledEffect fx;

  Particle(ParticleEffectPool.PooledEffect fx, float x, float y) {
    this.startX = x;
    this.startY = y;
    this.fx = fx;
    fx.setPosition(x, y);
  }

  void draw(SpriteBatch b, float delta, float adjust) {
    fx.setPosition(startX, startY + adjust);
    fx.draw(b, delta);
  }
}
