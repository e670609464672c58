/*
 * Forwards lifecycle calls to a swappable ScreenLifecycle and skips them while none is set; render
 * and resume are left to subclasses.
 */
package app.log;

public abstract class ForwardingApplicationListener implements ApplicationListener {
	protected ScreenLifecycle delegate;

	@Override
	public void create ()
	{
		if (this.delegate != null) this.delegate.create();
	}

	@Override
	public void resize (int width, int height)
	{
		if (this.delegate != null) this.delegate.resize(width, height);
	}

	@Override
	public void pause ()
	{
		if (this.delegate != null) this.delegate.pause();
	}

	@Override
	public void dispose ()
	{
		if (this.delegate != null) this.delegate.hide();
	}

	/**
	 * The old delegate is hidden before the swap; the new one is resumed and sized to the current
	 * screen, which needs Gdx.graphics to be set.
	 */
	public void setDelegate(ScreenLifecycle delegate)
	{
		if (this.delegate != null)
			this.delegate.hide();

		this.delegate = delegate;

		if (this.delegate != null)
		{
			this.delegate.resume();
			this.delegate.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
	}
}
