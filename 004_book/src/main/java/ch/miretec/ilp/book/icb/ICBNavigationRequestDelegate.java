/*
 * Turns navigation requests into calls on the view delegate. The name course reads a course id and
 * reference from the JSON payload, looks the course up and navigates to it; any other name is
 * passed on as the navigation target.
 */
package ch.miretec.ilp.book.icb;

import static ch.miretec.ilp.book.icb.ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.angular.model.BaseNavigationCourseRequest;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.persistence.BookRepository;

public class ICBNavigationRequestDelegate extends ICBRequestDelegateBase {

    private static ILogger logger = ILPLogManager.getLogger(ICBNavigationRequestDelegate.class);

    private final ICBRequestHandler.ICBViewDelegate viewDelegate;

    public ICBNavigationRequestDelegate(ICBRequestHandler.ICBViewDelegate viewDelegate) {
        this.viewDelegate = viewDelegate;
    }

    @Override
    public String handleRequest(String requestName, String payload) throws ICBRequestHandlingException {
        if (requestName.equals("course")) {
            handleNavigateToCourse(payload);
        }
        else {
            // No name is checked here: every name except course reaches navigateTo unchanged, and
            // the payload is ignored.
            viewDelegate.navigateTo(requestName);
        }
        // Returns null for every request, including successful ones, instead of a JSON reply.
        return null;
    }

    private void handleNavigateToCourse(String payload) throws ICBRequestHandlingException {
        BaseNavigationCourseRequest request = getObjectFromJsonPayload(payload, BaseNavigationCourseRequest.class);
        String id = request.getCourseId();
        String ref = request.getCourseReference();
        // Any exception from the lookup or the navigation becomes the same not-found exception;
        // the cause is neither logged nor attached.
        try {
            ILPCourseDef courseDef = BookRepository.getInstance().getCourseByIdAndReference(id, ref);
            viewDelegate.navigateToCourse(courseDef);
        }
        catch (Exception e) {
            throw new ICBRequestHandlingException("Cound not navigate to course, course not found", EXCEPTION_TYPE_EXECUTION);
        }
    }
}
