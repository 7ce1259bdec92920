/*
 * Builds five 2D points in homogeneous form and moves them with a known rotation plus translation.
 * It then estimates a homography from the moved points back to the originals and applies its
 * inverse to the originals. Each stage is printed, and the three point sets are drawn as polylines
 * into a small image saved to disk.
 */
import java.util.List;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

class RegistrationExample {

    static {
        // The static initializer runs before main, so the native OpenCV library is loaded before
        // any Mat is created.
        nu.pattern.OpenCV.loadLocally();
    }

    public static void main(String[] args) {


        // Each of the five rows holds one point as (x, y, 1).
        Mat pset1 = new Mat(5, 3, CvType.CV_32F);
        Mat pset2 = new Mat(5, 3, CvType.CV_32F);

        //generate point set 1
        float[] vector1 = new float[]{2.4f, 5.1f, 1f};
        float[] vector2 = new float[]{3.4f, 6.1f, 1f};
        float[] vector3 = new float[]{5.4f, 4.1f, 1f};
        float[] vector4 = new float[]{8.4f, 3.1f, 1f};
        float[] vector5 = new float[]{25.4f, 2.1f, 1f};

        // put(row, 0, array) fills the whole three-column row from the array.
        pset1.put(0, 0, vector1);
        pset1.put(1, 0, vector2);
        pset1.put(2, 0, vector3);
        pset1.put(3, 0, vector4);
        pset1.put(4, 0, vector5);

        //generate rigid-body transformation matrix  
        Mat transformationMatrix = new Mat(3, 3, CvType.CV_32F);
        // A 30 degree rotation gives cos ≈ 0.866 and sin = 0.5. For example, (2.4, 5.1) becomes
        // (0.866·2.4 − 0.5·5.1 + 10, 0.5·2.4 + 0.866·5.1) ≈ (9.53, 5.62).
        double angle = Math.PI / 6d;
        float cosA = (float) Math.cos(angle);
        float sinA = (float) Math.sin(angle);


        float[] row1 = new float[]{cosA, -sinA, 10f};
        float[] row2 = new float[]{sinA, cosA, 0f};
        // Because the bottom row is 0 0 1, every moved point keeps a third coordinate of 1.
        float[] row3 = new float[]{0, 0, 1f};

        transformationMatrix.put(0, 0, row1);
        transformationMatrix.put(1, 0, row2);
        transformationMatrix.put(2, 0, row3);


        System.out.println(transformationMatrix.dump());

        System.out.println(pset1.dump());

        //apply given transformation to point set 1 to get point set 2
        Core.gemm(transformationMatrix, pset1.t(), 1d, Mat.eye(2, 2, CvType.CV_32F), 0d, pset2);

        // Since beta is 0, the identity passed to gemm adds nothing, so pset2 is the 3x5 product
        // with one point per column.
        Mat points1 = new Mat();
        Mat points2 = new Mat();

        Calib3d.convertPointsFromHomogeneous(pset1, points1);
        // pset2 is transposed back to one point per row, as convertPointsFromHomogeneous expects.
        Calib3d.convertPointsFromHomogeneous(pset2.t(), points2);


        System.out.println("\n-------------------\npoint set1");
        System.out.println(points1.dump());

        System.out.println("\n-------------------\npoint set2");
        System.out.println(points2.dump());


        // find transformation matrix from point set 2 to point set 1
        Mat transformationMatrix12 = Calib3d.findHomography(new MatOfPoint2f(points2), new MatOfPoint2f(points1));

        // Mapping points2 onto points1 estimates the inverse of the applied transform.
        System.out.println("\n-------------------\ntransformation matrix:");
        System.out.println(transformationMatrix12.dump());

        //transform point set 1 to point set 2
        Mat tformationF = new Mat();
        // findHomography returns doubles, which are converted to float to match pset1 in gemm.
        transformationMatrix12.convertTo(tformationF, CvType.CV_32F);
        Mat pset1transformed = new Mat();
        // Inverting the 2→1 estimate approximates the original transform, so the columns should
        // come close to pset2.
        Core.gemm(tformationF.inv(), pset1.t(), 1d, Mat.eye(3, 3, CvType.CV_32F), 0d, pset1transformed);

        System.out.println("\n-------------------\ntransformed point set1 (must be transposed)");
        System.out.println(pset1transformed.dump());


        // draw and save point set1 in blue, point set 2 in green and transformed point set 1 in red
        Mat drawMat = new Mat(40, 40, CvType.CV_8UC1);
        // Three channels are needed for colored lines, and setTo then clears the uninitialised
        // pixels.
        Imgproc.cvtColor(drawMat, drawMat, Imgproc.COLOR_GRAY2RGB);
        drawMat.setTo(new Scalar(0, 0, 0));

        List<Point> list1 = new MatOfPoint2f(points1).toList();
        List<Point> list2 = new MatOfPoint2f(points2).toList();
        Mat pset1transList = new Mat();
        Calib3d.convertPointsFromHomogeneous(pset1transformed.t(), pset1transList);
        List<Point> list3 = new MatOfPoint2f(pset1transList).toList();

        // Joining point i to point i+1 draws four segments for five points.
        for (int i = 0; i < list1.size() - 1; i++) {
            Imgproc.line(drawMat, list1.get(i), list1.get(i + 1), new Scalar(255, 0, 0));
            Imgproc.line(drawMat, list2.get(i), list2.get(i + 1), new Scalar(0, 255, 0));
            Imgproc.line(drawMat, list3.get(i), list3.get(i + 1), new Scalar(0, 0, 255));
        }

        Imgcodecs.imwrite("line_registration.png", drawMat);

    }
}
