package com.talratra.map.marker.library;

public final class R {
	private R() {
	}

	public static final class id {

		public static final int ll_real_layout = 2131297377;
		public static final int seatView = 2131297785;

		private id() {
		}
	}

	public static final class layout {
		public static final int lib_info_window = 2131493725;

		private layout() {
		}
	}

	public static final class mipmap {
		public static final int talratra_hot_point = 2131624368;

		private mipmap() {
		}
	}

	public static final class string {
		public static final int app_name = 2131820603;
		private string() {
		}
	}
}
