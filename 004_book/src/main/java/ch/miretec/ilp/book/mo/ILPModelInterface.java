/*
 * Declares access to the current issue definition and the current course definition.
 */
package ch.miretec.ilp.book.mo;

public interface ILPModelInterface
{
    ILPIssueDef currentIssue();
    ILPCourseDef currentCourse();
}
