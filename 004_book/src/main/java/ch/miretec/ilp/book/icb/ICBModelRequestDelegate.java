/*
 * Answers the installedCourses request with a JSON list of CourseDto objects, one per course
 * returned by getLoadedCourses, each holding course id, reference, mandant id and product
 * reference. Any other request name is logged and rejected with an execution-type exception.
 */
package ch.miretec.ilp.book.icb;

import static ch.miretec.ilp.book.icb.ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.angular.model.CourseDto;
import ch.miretec.ilp.book.angular.model.InstalledCoursesResponse;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.ArrayList;
import java.util.List;

public class ICBModelRequestDelegate extends ICBRequestDelegateBase {

    private static ILogger logger = ILPLogManager.getLogger(ICBModelRequestDelegate.class);

    @Override
    public String handleRequest(String requestName, String payload) throws ICBRequestHandlingException {
        if (requestName.equals("installedCourses")) {
            return handleInstalledCoursesRequest();
        }
        else {
            logger.error("Command for request unrecognized: " + requestName);
            throw new ICBRequestHandlingException("Unrecognized request command", EXCEPTION_TYPE_EXECUTION);
        }
    }

    /**
     * Mandant id and product reference are read directly from the course definition here, while
     * the statistics overview reads them through the course product.
     */
    private String handleInstalledCoursesRequest() throws ICBRequestHandlingException {
        List<ILPCourseDef> courseDefs = BookRepository.getInstance().getLoadedCourses();
        List<CourseDto> courseDtos = new ArrayList<>();
        // The DTOs keep the order of getLoadedCourses, and an empty list gives an empty detail
        // list, not an error.
        for (ILPCourseDef courseDef : courseDefs) {
            CourseDto courseDto = new CourseDto();
            courseDto.setCourseId(courseDef.getCourseId());
            courseDto.setCourseReference(courseDef.getReference());
            courseDto.setMandantId(courseDef.getMandantId());
            courseDto.setProductReference(courseDef.getProductReference());
            courseDtos.add(courseDto);
        }


        // No global response is set on this reply, unlike the statistics and product replies.
        InstalledCoursesResponse response = new InstalledCoursesResponse();
        response.setInstalledCoursesDetail(courseDtos);

        return writeResponse(response);
    }

}
