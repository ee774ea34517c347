/*
 * Serializable pair of an image string and a time string. No serialVersionUID is declared, so the
 * JVM derives one from the class shape, and that value changes when the fields change.
 */
package com.zalrafen.zalrafen.model;

import java.io.Serializable;

public class FlowerImageItem implements Serializable{
		private String flower_img;
		private String flower_time;
		public String getFlower_img() {
				return flower_img;
		}
		public void setFlower_img(String flower_img) {
				this.flower_img = flower_img;
		}
		public String getFlower_time() {
				return flower_time;
		}
		public void setFlower_time(String flower_time) {
				this.flower_time = flower_time;
		}

}
