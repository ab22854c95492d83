package cn.belteria.fighter.aligames;

public final class R {

	private R() {
	}
}
