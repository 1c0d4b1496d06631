/*
 * Answers productInformation by finding the first loaded course whose product reference equals the
 * requested product id. It returns that course's title, subtitle, abstract, authors and cover
 * image URL as JSON. Courses that throw while being matched are logged and skipped. When no course
 * matches, it returns an empty string instead of a JSON reply.
 */
package ch.miretec.ilp.book.icb;

import static ch.miretec.ilp.book.icb.ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.angular.model.GetProductInformationRequest;
import ch.miretec.ilp.book.angular.model.GetProductInformationResponse;
import ch.miretec.ilp.book.angular.model.ProductInformationDto;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.List;

public class ICBProductRequestDelegate extends ICBRequestDelegateBase {

    private static ILogger logger = ILPLogManager.getLogger(ICBProductRequestDelegate.class);

    @Override
    public String handleRequest(String requestName, String payload) throws ICBRequestHandlingException {
        if (requestName.equals("productInformation")) {
            return handleProductInformationRequest(payload);
        }
        else {
            logger.error("Command for request unrecognized: " + requestName);
            throw new ICBRequestHandlingException("Unrecognized request command", EXCEPTION_TYPE_EXECUTION);
        }
    }

    /**
     * Public, so it can also be called without going through handleRequest; the payload must be a
     * JSON GetProductInformationRequest.
     */
    public String handleProductInformationRequest(String payload) throws ICBRequestHandlingException {
        GetProductInformationRequest request = getObjectFromJsonPayload(payload, GetProductInformationRequest.class);
        String productId = request.getProductId();

        ILPCourseDef requestedCourseDef = null;
        List<ILPCourseDef> courseDefs = BookRepository.getInstance().getLoadedCourses();
        // The first match wins through break, so later courses with the same product reference are
        // never considered.
        for (ILPCourseDef courseDef : courseDefs) {
            try {
                if (courseDef != null) {
                    // If the course product or its reference is null, the resulting exception is
                    // caught below and this course is skipped.
                    if (courseDef.getCourseProduct().getProductReference().equals(productId)) {
                        requestedCourseDef = courseDef;
                        break;
                    }
                }
            }
            catch (Exception e) {
                logger.error("Could not match courseDef: " + courseDef + " with productId: " + productId, e);
            }
        }


        // The product check covers the case where a course was found but has no product; no match
        // at all leaves requestedCourseDef null.
        if (requestedCourseDef == null || requestedCourseDef.getCourseProduct() == null) {
            logger.error("Could not handle getProductInformation. course or courseProd is null, course: " + requestedCourseDef);
            // Returns an empty string with no global response, so the caller gets no JSON and no
            // error code.
            return "";
        }

        ILPCourseProduct courseProduct = requestedCourseDef.getCourseProduct();
        GetProductInformationResponse response = new GetProductInformationResponse();

        ProductInformationDto productInformationDto = new ProductInformationDto();
        productInformationDto.setTitle(requestedCourseDef.getTitle());
        productInformationDto.setSubTitle(courseProduct.getSubTitle());
        productInformationDto.setAbstractText(courseProduct.getAbstractText());
        productInformationDto.setAuthors(courseProduct.getAuthors());
        String coverFileName = requestedCourseDef.getCourseProduct().getCoverFileName();
        String imageZipFileReference = requestedCourseDef.getCourseProduct().getImageZipDescriptor().getImageZipFileReference();
        // Gives the bundle base URL, then fileSynch, the zip reference and the cover file name,
        // separated by slashes.
        String bundleFileUrl = getBundleFileUrl(imageZipFileReference, coverFileName);
        productInformationDto.setProductImage(bundleFileUrl);
        // Unlike the other delegates, which pass nulls, this passes the zip reference as result
        // message and the bundle URL as result code.
        response.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, imageZipFileReference, bundleFileUrl));
        response.setProductInformationDetailDto(productInformationDto);

        return writeResponse(response);
    }

}
