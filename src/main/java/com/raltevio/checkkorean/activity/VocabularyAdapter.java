/*
 * Binds saved vocabulary entries to list rows, reusing recycled row views and rewiring every
 * listener on each bind so that clicks act on the item currently shown. Tapping the query
 * cross-fades it into the description, then fades back after two seconds. The menu toggle opens an
 * action panel that fades itself out after two seconds unless it was closed first. The delete,
 * dictionary and point buttons pass the bound item to the Owner, which does the actual work; the
 * adapter itself holds only the context, the inflater, the layout id and the owner.
 */
package com.raltevio.checkkorean.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.util.StringUtil;
import com.raltevio.checkkorean.vo.VocabularyVO;

import java.util.List;

/**
 * List adapter for saved vocabulary rows; each row shows the query, a description revealed on tap,
 * a point value, and a pop-up menu of actions that are routed back to the owning screen.
 */
public class VocabularyAdapter extends ArrayAdapter<VocabularyVO> {
	/**
	 * Application context taken from the caller's context; it is the one the adapter keeps and
	 * uses to obtain the inflater.
	 */
	private final Context ctx;
	LayoutInflater vi;

	/** The screen whose rows these are: the vocabulary tab or the vocabulary screen. */
	public interface Owner {
		void deleteVoca(VocabularyVO voca);

		void gotoDic(VocabularyVO voca);

		void changeDicPoint(VocabularyVO item, int point);
	}

	Owner owner;

	/**
	 * Row layout inflated for each new row; it must contain every id that getView looks up, or the
	 * setText and setOnClickListener calls there fail on a null view.
	 */
	private final int textViewResourceId;

	public VocabularyAdapter(Context context, Owner owner, int textViewResourceId, List<VocabularyVO> objects) {
		super(context.getApplicationContext(), textViewResourceId, objects);

		this.ctx = context.getApplicationContext();
		this.owner = owner;
		this.textViewResourceId = textViewResourceId;

		this.vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		View view = v;
		// A recycled row is reused as it is, so only a null convertView triggers inflation, which
		// is done with no parent.
		if (view == null) {
			view = vi.inflate(textViewResourceId, null);
		}

		final VocabularyVO item = getItem(position);
		// A null item leaves the row exactly as inflated or recycled, keeping any text and
		// listeners from an earlier bind.
		if (item != null) {
			final TextView query = (TextView) view.findViewById(R.id.vocaQuery);
			final TextView description = (TextView) view.findViewById(R.id.vocaDescription);
			TextView vocaPoint = (TextView) view.findViewById(R.id.vocaPoint);
			Button delete = (Button) view.findViewById(R.id.vocaDelete);
			Button gotoDic = (Button) view.findViewById(R.id.vocaGotoDic);
			Button pointUp = (Button) view.findViewById(R.id.vocaPointUp);
			Button pointDown = (Button) view.findViewById(R.id.vocaPointDown);
			View menuToggle = view.findViewById(R.id.vocaShowMenu);
			final View menuContainer = view.findViewById(R.id.vocaMenuContainer);


			query.setText(item.getQuery());
			// An empty description is replaced by a placeholder string, so tapping the query
			// always reveals some text.
			if (StringUtil.isEmpty(item.getDescription())) {
				description.setText(getContext().getString(R.string.vocabulary_no_comment));
			} else {
				description.setText(item.getDescription());
			}
			vocaPoint.setText(String.valueOf(item.getInfo()));

			// Listeners are replaced on every bind, so a recycled row's views act on the item at
			// this position, not the one they last showed.
			query.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					description.setVisibility(View.VISIBLE);

					// Both first-pass animations fill after, so the query stays faded out and the
					// description stays visible during the two-second pause.
					final AlphaAnimation fadeoutAnimation = new AlphaAnimation(1, 0);
					fadeoutAnimation.setDuration(300);
					fadeoutAnimation.setFillAfter(true);

					final AlphaAnimation fadeinAnimation = new AlphaAnimation(0, 1);
					fadeinAnimation.setDuration(300);
					fadeinAnimation.setFillAfter(true);

					query.startAnimation(fadeoutAnimation);
					description.startAnimation(fadeinAnimation);

					// Swap back to the query text after a short delay
					query.postDelayed(new Runnable() {

						@Override
						public void run() {
							// On the way back, the fade-out now runs on the description, and its
							// end listener makes the description invisible. Clearing fill-after
							// lets both views drop the animated alpha once done, which leaves the
							// query showing.
							fadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									description.setVisibility(View.INVISIBLE);
								}
							});

							fadeinAnimation.setFillAfter(false);
							fadeoutAnimation.setFillAfter(false);

							query.startAnimation(fadeinAnimation);
							description.startAnimation(fadeoutAnimation);
						}

					}, 2000);
				}
			});

			// Tapping the description hides it at once with GONE and shows the query, with no
			// animation.
			description.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					query.setVisibility(View.VISIBLE);
					description.setVisibility(View.GONE);
				}
			});

			menuToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleMenu(menuContainer);
				}
			});

			// Delete hands the item to the owner without closing the menu, unlike the other three
			// actions.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					owner.deleteVoca(item);
				}
			});

			gotoDic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each action first closes the menu, which is open whenever the button can be
					// pressed, then passes the item to the owner.
					toggleMenu(menuContainer);
					owner.gotoDic(item);
				}
			});

			pointUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleMenu(menuContainer);
					// The point change is relative: +1 here and -1 for the down button, applied by
					// the owner.
					owner.changeDicPoint(item, 1);
				}
			});
			pointDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleMenu(menuContainer);
					owner.changeDicPoint(item, -1);
				}
			});

		}
		return view;
	}

	/**
	 * Only GONE counts as hidden: from that state the menu is shown and its auto-hide is
	 * scheduled, and from any other state it is hidden at once.
	 */
	private void toggleMenu(final View menuContainer) {
		if (menuContainer.getVisibility() == View.GONE) {
			menuContainer.setVisibility(View.VISIBLE);
			// Fade the menu out again after a short delay if it is still shown
			menuContainer.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Skips the fade if a button or the toggle already closed the menu during the
					// 2000 ms wait.
					if (menuContainer.getVisibility() != View.GONE) {
						final AlphaAnimation fadeoutAnimation = new AlphaAnimation(1, 0);
						fadeoutAnimation.setDuration(200);
						fadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@SuppressLint("NewApi")
							@Override
							public void onAnimationEnd(Animation animation) {
								menuContainer.setVisibility(View.GONE);
								// Sets the view fully opaque after hiding it, so the next show
								// starts opaque; setAlpha needs API level 11, which the NewApi
								// suppression covers.
								menuContainer.setAlpha(1.0f);
							}
						});
						menuContainer.startAnimation(fadeoutAnimation);
					}
				}

			}, 2000);
		} else {
			menuContainer.setVisibility(View.GONE);
		}
	}

}
