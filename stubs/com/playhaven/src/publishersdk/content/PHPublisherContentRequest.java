package com.playhaven.src.publishersdk.content;

import android.content.Context;

import com.playhaven.src.common.PHAPIRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for PlayHaven's content request (no network): sending it answers at once with blank
 * placeholder content, which is shown and recorded in {@link #shown}; dismiss closes it.
 */
public class PHPublisherContentRequest extends PHAPIRequest {

	public enum PHDismissType {
		ContentUnitTriggered, CloseButtonTriggered, ApplicationTriggered, NoContentTriggered
	}

	public interface ContentDelegate {
		void willGetContent(PHPublisherContentRequest request);

		void willDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDismissContent(PHPublisherContentRequest request, PHDismissType type);
	}

	public interface FailureDelegate {
		void requestSucceeded(PHAPIRequest request, JSONObject response);

		void requestFailed(PHAPIRequest request, Exception e);

		void didFail(PHPublisherContentRequest request, String error);

		void contentDidFail(PHPublisherContentRequest request, Exception e);
	}

	/** Every request whose content was shown, in order. */
	public static final List<PHPublisherContentRequest> shown = new ArrayList<PHPublisherContentRequest>();

	public final String placement;
	private ContentDelegate contentDelegate;
	private FailureDelegate failureDelegate;

	public PHPublisherContentRequest(Context context, String placement) {
		this.placement = placement;
	}

	public void setOnContentListener(ContentDelegate delegate) {
		contentDelegate = delegate;
	}

	public void setOnFailureListener(FailureDelegate delegate) {
		failureDelegate = delegate;
	}

	@Override
	public void send() {
		PHContent content = new PHContent();
		contentDelegate.willGetContent(this);
		failureDelegate.requestSucceeded(this, new JSONObject());
		contentDelegate.willDisplayContent(this, content);
		shown.add(this);
		contentDelegate.didDisplayContent(this, content);
	}

	/** Closes the content, as its close button or PlayHaven itself would. */
	public void dismiss(PHDismissType type) {
		contentDelegate.didDismissContent(this, type);
	}
}
