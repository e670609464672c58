package app.content;

import com.badlogic.gdx.audio.Sound;
import world.Creature;
import app.game.SaveSlot;
import app.particle.ParticleEmitter;
import app.script.Controller;
import app.script.MobActions;

/**
 * While Klaus is alive in human form and eating bugburgers, plays a crunch sound for each of the
 * first bugburgers; after more than four he is turned back into a mantis with a burst of grey smoke.
 */
public class BugburgerEffectTrigger extends Controller {
	@Override
	protected void onEatingTick(Creature eater) {
		Creature klaus = level.findCreature("Klaus");
		// Once Klaus's species path no longer ends with "human.json", every later tick returns
		// here, so the change back runs no more after that.
		if (klaus == null || klaus.getHealth() <= 0 || !klaus.getSpecies().getPath().endsWith("human.json")) {
			return;
		}
		// Counting only runs while the counter is above zero. This method never moves it up from
		// zero.
		if (flags.getInt("bugburger_klaus_eating") > 0) {
			// The value returned by increment decides the branch. If that is the new count and the
			// counter starts at 1, ticks returning 2, 3 and 4 play a crunch, and the one returning
			// 5 triggers the change.
			if (flags.increment("bugburger_klaus_eating") <= 4) {
				Sound eatingSound = (Sound) gameContext.loadAsset("sounds/items/eat_crunch.mp3", Sound.class);
				if (eatingSound != null) {
					gameContext.playSoundDefault(eatingSound, klaus.getPosition(), SaveSlot.SoundMode.NO);
				}
			} else {
				// More than four bugburgers: turn Klaus back into a mantis
				Sound squeak = (Sound) gameContext.loadAsset("sounds/effects/poison1.mp3", Sound.class);
				turnManager.getGame().playSoundDefault(squeak, klaus.getPosition(), SaveSlot.SoundMode.SILENCED);
				// Grey smoke burst on both body layers
				ParticleEmitter greySmoke = (ParticleEmitter) gameContext.loadAsset("particles/burst_grey_smoke.json", ParticleEmitter.class);
				klaus.addSprite("base_skin", greySmoke, 1.5F, 1.0F);
				klaus.addSprite("base", greySmoke, 1.5F, 1.0F);
				MobActions.restoreState(klaus, "creatures/mantis/mantis.json", gameContext, true, true, true);
			}
		}
	}
}
