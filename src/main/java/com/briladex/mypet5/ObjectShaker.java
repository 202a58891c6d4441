/*
 * Produces a random offset each update whose range shrinks linearly to zero over the shake time;
 * callers add getX and getY to positions. A shake(time, power) call replaces the running shake
 * only when its time is at least the time remaining.
 */
package com.briladex.mypet5;

import java.util.Random;

public class ObjectShaker {
  private float shakePower;
  private float shakeT;
  private float shakeX, shakeY;
  private float totalShakeT;
  private Random gen = new Random();

  public void update(float delta) {
    float mult = 2;
    if (shakeT > 0) {
      // Example: power 10 halfway through gives power 5, so each axis is in ±5.
      float power = shakePower * (shakeT / totalShakeT);
      shakeX = (gen.nextFloat() - 0.5f)*mult * power;
      shakeY = (gen.nextFloat() - 0.5f)*mult * power;
      shakeT -= delta;
      if (shakeT <= 0) {
        shakeX = 0;
        shakeY = 0;
      }
    }
  }

  float getX() {
    return shakeX;
  }

  float getY() {
    return shakeY;
  }

  void shake(float time, float power) {
    if (time >= shakeT) {
      shakePower = power;
      totalShakeT = time;
      shakeT = time;
    }
  }
}
